/*
 * Shows a one-to-one chat with the user whose id, nickname and avatar come from the intent, hosted
 * in an EaseUI chat fragment. On first launch it builds the fragment's arguments; after recreation
 * it reuses the saved bundle and looks up the fragment by its tag. A helper attached to the
 * fragment opens WebActivity when a message flagged "custom_mixed" that has a link is tapped. The
 * same helper supplies a row provider that draws such messages with a custom row showing a title,
 * an image and text.
 */
package com.miratec.soiree.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.xhqapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatActivity extends BaseActivity {

    public static ChatActivity instance;
    String chatId;
    private Bundle chatArgs;
    private EaseUser peerUser;
    private EaseUser selfUser;
    private EaseChatFragment chatFragment;
    private FragmentManager fragmentManager;
    private String nickName;
    private String avatarUrl;
    private String userId;

    public String getChatId() {
        return this.chatId;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_layout);
        this.fragmentManager = this.getSupportFragmentManager();
        this.userId = this.getIntent().getStringExtra("userId");
        this.nickName = this.getIntent().getStringExtra("nick_name");
        this.avatarUrl = this.getIntent().getStringExtra("header");
        // After recreation, the fragment manager has already restored the fragment under its tag.
        // The saved bundle can serve as the arguments because onSaveInstanceState copied them into
        // it.
        if (savedInstanceState != null) {
            this.chatFragment = (EaseChatFragment) this.fragmentManager.findFragmentByTag("EaseChatFragment");
            this.chatArgs = savedInstanceState;
        } else {
            this.chatArgs = new Bundle();
            this.chatArgs.putInt("chatType", 1);
            this.chatArgs.putString("userId", this.userId);
        }

        // The fragment is still null on first launch, or if the tag lookup found nothing.
        if (this.chatFragment == null) {
            this.chatFragment = new EaseChatFragment();
            this.chatFragment.setArguments(this.chatArgs);
        }

        // Set on every create, because the helper belongs to this activity instance and a restored
        // fragment would otherwise keep none or an old one.
        this.chatFragment.setChatFragmentHelper(this.chatFragmentHelper);
        this.peerUser = new EaseUser(this.userId);
        this.peerUser.setAvatar(this.avatarUrl);
        this.peerUser.setNickname(this.nickName);
        AccountManager manager = new AccountManager(this);
        Account account = manager.getAccount();
        // The local user's id, nickname and avatar are read from the stored account.
        this.selfUser = new EaseUser(account.getUserId());
        this.selfUser.setNickname(account.getNickname());
        this.selfUser.setAvatar(account.getAvatar());
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // Adding with the tag is what lets the lookup in onCreate find the fragment after
        // recreation; a fragment that is already attached is only shown.
        if (!this.chatFragment.isAdded()) {
            transaction.add(R.id.chat_container, this.chatFragment, "EaseChatFragment");
        } else {
            transaction.show(this.chatFragment);
        }

        transaction.commit();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies chatType and userId into the saved state so that onCreate can reuse them as the
        // fragment arguments.
        outState.putAll(this.chatArgs);
    }

    EaseChatFragment.EaseChatFragmentHelper chatFragmentHelper = new EaseChatFragment.EaseChatFragmentHelper() {
        public void onSetMessageAttributes(EMMessage message) {

        }

        public void onEnterToChatDetails() {
        }

        public void onAvatarClick(String username) {
        }

        public void onAvatarLongClick(String username) {
        }

        // Returns true, consuming the click, only for a custom_mixed message with a non-empty
        // link; returning false leaves the fragment's default handling in place.
        public boolean onMessageBubbleClick(EMMessage message) {
            if (message.getBooleanAttribute("custom_mixed", false)) {
                String link = message.getStringAttribute("link", null);
                if (!StringUtils.isEmpty(link)) {
                    Intent i = new Intent(ChatActivity.this, WebActivity.class);
                    i.putExtra("url", link);
                    ChatActivity.this.startActivity(i);
                    return true;
                }
            }

            return false;
        }

        public void onMessageBubbleLongClick(EMMessage message) {
        }

        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            return ChatActivity.this.customRowProvider;
        }
    };
    EaseCustomChatRowProvider customRowProvider = new EaseCustomChatRowProvider() {
        // Two custom row types: 1 for sent and 2 for received custom_mixed messages, with -1
        // meaning the default row.
        public int getCustomChatRowTypeCount() {
            return 2;
        }

        public int getCustomChatRowType(EMMessage message) {
            try {
                // The one-argument getBooleanAttribute throws when the attribute is absent, and
                // the catch turns that into -1.
                return message.getBooleanAttribute("custom_mixed") ? (message.direct() == EMMessage.Direct.SEND ? 1 : 2) : -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        // Both directions share one presenter; returning null leaves a non-custom message to the
        // built-in rows.
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            try {
                if (message.getBooleanAttribute("custom_mixed")) {
                    return ChatActivity.this.customRowPresenter;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    };
    EaseChatRowPresenter customRowPresenter = new EaseChatRowPresenter() {
        protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
            return new ChatActivity.EaseChatCustomRow(cxt, message, position, adapter);
        }
    };

    class EaseChatCustomRow extends EaseChatRow {
        private ImageView imageView;
        private TextView titleView;
        private TextView descView;

        public EaseChatCustomRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        protected void onInflateView() {
            // The received or sent product layout is chosen by message direction, so the rows of
            // types 1 and 2 differ only in layout.
            this.inflater.inflate(this.message.direct() == EMMessage.Direct.RECEIVE ? com.hyphenate.easeui.R.layout.ease_row_received_product : com.hyphenate.easeui.R.layout.ease_row_sent_product, this);
        }

        protected void onFindViewById() {
            this.imageView = this.findViewById(R.id.image);
            this.titleView = this.findViewById(R.id.title);
            this.descView = this.findViewById(com.hyphenate.easeui.R.id.desc);
        }

        protected void onViewUpdate(EMMessage msg) {
            // On a status change the whole list is redrawn instead of only this row.
            this.adapter.notifyDataSetChanged();
        }

        /**
         * The title and image come from message attributes and the text from the text body. An
         * empty image hides the image view, and a missing attribute or a non-text body throws, so
         * the row is left partly filled and the error is only logged.
         */
        protected void onSetUpView() {
            try {
                String image = this.message.getStringAttribute("image");
                String text = ((EMTextMessageBody) this.message.getBody()).getMessage();
                String title = this.message.getStringAttribute("title");
                this.titleView.setText(title);
                this.descView.setText(text);
                if (StringUtils.isEmpty(image)) {
                    this.imageView.setVisibility(View.GONE);
                } else {
                    this.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(image, this.imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
