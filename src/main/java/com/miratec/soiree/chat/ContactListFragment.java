/*
 * Shows the chat contact list by handing snapshots of ContactManager's contact map to the base
 * EaseContactListFragment. initView adds a loading view to the content area. setUpView takes the
 * first snapshot, registers three listeners with ContactManager and shows or hides the loading
 * view by sync state, and onDestroy unregisters those listeners. refresh takes a new snapshot each
 * time the list is redrawn.
 */
package com.miratec.soiree.chat;

import android.annotation.SuppressLint;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.NetUtils;
import com.miratec.xhqapp.R;

import java.util.Hashtable;
import java.util.Map;

public class ContactListFragment extends EaseContactListFragment {
    private static final String TAG = ContactListFragment.class.getSimpleName();
    /**
     * Created on the first refresh only; later refreshes keep the same instance.
     */
    private ContactAdapter adapter;
    private View loadingView;
    /**
     * The three listener fields hold the exact instances registered in setUpView, so onDestroy can
     * pass the same objects back to the matching remove calls; each stays null until setUpView
     * runs.
     */
    private ContactAddListener addListener;
    private ContactRemoveListener removeListener;
    private ContactStatusListener statusListener;

    class ContactAddListener implements ContactManager.ContactListener {
    }

    class ContactRemoveListener implements ContactManager.ContactListener {
    }

    class ContactStatusListener implements ContactManager.ContactListener {
    }

    /**
     * 初始化控件
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        super.initView();
        new NoOpClickListener();
        // Inflated without a parent, so it gets its layout only when added to contentContainer on
        // the next line; setUpView later hides or shows it.
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.em_layout_loading_data, null);
        contentContainer.addView(loadingView);
        // Lets long presses on the contact list open the context menu handled by
        // onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);
    }

    /**
     * 刷新页面
     */
    @Override
    public void refresh() {
        Map<String, EaseUser> contacts = ContactManager.getInstance().getContactList();
        // A Hashtable is shallow-cloned so the list is built from a copy: contacts added to or
        // removed from the manager's map afterwards do not change the displayed set until the next
        // refresh. Other map types are passed on as returned.
        if (contacts instanceof Hashtable<?, ?>) {
            contacts = (Map<String, EaseUser>)((Hashtable<String, EaseUser>)contacts).clone();
        }
        setContactsMap(contacts);
        super.refresh();
        if(adapter == null){
            adapter = new ContactAdapter(getActivity());
        }
    }

    @Override
    protected void setUpView() {
        // The add button gets an icon and a click handler, but its layout stays hidden.
        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.setRightImageResource(com.hyphenate.easeui.R.drawable.em_add);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!NetUtils.hasDataConnection(getActivity())){
                    return;
                }
            }
        });

        Map<String, EaseUser> contacts = ContactManager.getInstance().getContactList();
        if (contacts instanceof Hashtable<?, ?>) {
            contacts = (Map<String, EaseUser>)((Hashtable<String, EaseUser>)contacts).clone();
        }
        // Same snapshot step as in refresh, done before super.setUpView runs.
        setContactsMap(contacts);

        super.setUpView();
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });

        // 注册联系人监听
        addListener = new ContactAddListener();
        // The sync, contact-change and notifier listeners go to three different registries, and
        // onDestroy must remove each one from the same registry it was added to.
        ContactManager.getInstance().addSyncListener(addListener);
        removeListener = new ContactRemoveListener();
        ContactManager.getInstance().addContactChangeListener(removeListener);
        statusListener = new ContactStatusListener();
        ContactManager.getInstance().getNotifier().addListener(statusListener);
        // 根据联系人同步状态显示或隐藏加载视图
        if (ContactManager.getInstance().isContactsSynced()) {
            loadingView.setVisibility(View.GONE);
        } else if (ContactManager.getInstance().isSyncingContacts()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is removed only if setUpView registered it, so destroying the fragment
        // before setUpView has run skips these calls.
        if (addListener != null) {
            ContactManager.getInstance().removeSyncListener(addListener);
            addListener = null;
        }
        if (removeListener != null) {
            ContactManager.getInstance().removeContactChangeListener(removeListener);
        }
        if (statusListener != null) {
            ContactManager.getInstance().getNotifier().removeListener(statusListener);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Its click only reports the event to VdsAgent.
     */
    protected class NoOpClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
        }
    }

    /**
     * 获取titlebar
     */
    public EaseTitleBar getTitleBar() {
        return titleBar;
    }
}
