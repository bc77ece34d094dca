// Stand-in for EaseUI's contact list screen (the project's EaseUI module is not served by any
// registry): a title bar over a list of contacts sorted by name.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);
    }

    protected EaseTitleBar titleBar;
    /** Holds the list; subclasses may add views over it. */
    protected FrameLayout contentContainer;
    protected ListView listView;

    private Map<String, EaseUser> contactsMap;
    private final List<EaseUser> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EaseContactListItemClickListener listItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        listView = new ListView(context);
        contentContainer.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /**
     * Called once the views exist, before setUpView().
     */
    protected void initView() {
    }

    /**
     * Fills the list from the contacts map; a tap on a row goes to the click listener.
     */
    protected void setUpView() {
        // Rows show only the display name, without the avatar of EaseUI's contact rows.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(contacts.get(position));
                }
            }
        });
        fillList();
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * Shows the contacts map as it is now.
     */
    public void refresh() {
        fillList();
    }

    private void fillList() {
        if (adapter == null) {
            return;
        }
        contacts.clear();
        if (contactsMap != null) {
            contacts.addAll(contactsMap.values());
        }
        // Names are ordered by String.compareTo, by UTF-16 code unit and case-sensitive, so "Zoe"
        // comes before "anna". EaseUI's list instead groups contacts by initial letter and adds a
        // letter sidebar and a search box, which this stub does not draw.
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                return displayName(a).compareTo(displayName(b));
            }
        });
        adapter.clear();
        for (EaseUser user : contacts) {
            adapter.add(displayName(user));
        }
    }

    private static String displayName(EaseUser user) {
        return TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
    }
}
