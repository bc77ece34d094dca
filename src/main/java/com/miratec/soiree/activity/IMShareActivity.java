/*
 * Shares a link, given as message, title, image and link intent extras, with one chat contact.
 * onCreate quits at once when message is empty; otherwise it hosts a ContactListFragment whose
 * item clicks open a confirmation dialog. onStart adjusts the fragment's title bar. Confirming
 * sends a text message carrying the extras as attributes, then opens ChatActivity for that contact
 * and closes this screen.
 */
package com.miratec.soiree.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.chat.ContactListFragment;
import com.miratec.xhqapp.R;

public class IMShareActivity extends BaseActivity {
    FragmentManager fragmentManager;
    private ContactListFragment contactFragment;
    /**
     * Text body of the shared message, and the condition for showing anything at all. title, image
     * and link are only attached as attributes and may be null.
     */
    private String message;
    private String title;
    private String image;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_share_layout);
        message = getIntent().getStringExtra("message");
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        link = getIntent().getStringExtra("link");

        if (StringUtils.isEmpty(message)) {
            finish();
        } else {
            fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager already holds the fragment under this tag. It
            // is looked up so that a second copy is not created and added.
            if(savedInstanceState != null){
                //restore fragment by its tag
                contactFragment = (ContactListFragment) fragmentManager.findFragmentByTag("IMShareActivity");
            }
            if(contactFragment == null){
                contactFragment = new ContactListFragment();
            }

            contactFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {

                @Override
                public void onListItemClicked(EaseUser user) {
                    if(user != null){
                        showShareDialog(user);
                    }
                }
            });
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //put the contact list into the container unless it is already there
            if (!contactFragment.isAdded()) {
                transaction.add(R.id.fragment_container, contactFragment, "IMShareActivity");
            }
            // show is applied whether or not the fragment was just added, so a restored fragment
            // that was hidden becomes visible again.
            transaction.show(contactFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title bar is configured only when getTitleBar returns one. Its back button closes
        // the whole activity, not just the list.
        EaseTitleBar titleBar = contactFragment.getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle("发送到...");
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
            titleBar.setLeftImageResource(R.drawable.icon_back_w);
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    finish();
                }
            });
        }
    }

    private void showShareDialog(final EaseUser user) {
        // Builds a modal confirmation. Neither back nor a touch outside dismisses it, so only the
        // two buttons close it.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog spans the width and sits near the top. y is 100 dp converted to pixels; for
        // example, density 2.0 gives an offset of 200 px.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.y = (int) (100 * dm.density);
        window.setAttributes(params);

        ((TextView)dialog.findViewById(R.id.text_dialog_title)).setText("发送给：" + user.getNickname());
        ((TextView)dialog.findViewById(R.id.text_dialog_content)).setText("[链接]" + title + "\n" + message);
        ((TextView)dialog.findViewById(R.id.text_dialog_content)).setMovementMethod(new ScrollingMovementMethod());

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        ((TextView)dialog.findViewById(R.id.btn_dialog_cancel)).setText("取消");
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        ((TextView)dialog.findViewById(R.id.btn_dialog_ok)).setText("分享");
        dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends a one-to-one chat message to the contact's username, with the text as the
                // body. The title, image and link attributes go with it, and custom_mixed is set
                // to true.
                dialog.dismiss();
                EMMessage emMessage = EMMessage.createTxtSendMessage(message, user.getUsername());
                emMessage.setChatType(EMMessage.ChatType.Chat);
                emMessage.setAttribute("image", image);
                emMessage.setAttribute("title", title);
                emMessage.setAttribute("link", link);
                emMessage.setAttribute("custom_mixed", true);
                EMClient.getInstance().chatManager().sendMessage(emMessage);

                // Success is shown as soon as sendMessage returns, before any delivery result is
                // known. The chat with that contact then opens, and this screen finishes so back
                // does not return to the picker.
                showMessage("发送成功");

                Intent intent = new Intent(IMShareActivity.this, ChatActivity.class);
                intent.putExtra("userId", user.getUsername());
                startActivity(intent);

                finish();
            }
        });
    }
}
