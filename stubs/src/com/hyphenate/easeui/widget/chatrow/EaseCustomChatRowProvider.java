// Stand-in for EaseUI's custom chat row provider (the project's EaseUI module is not served by
// any registry).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {

    /**
     * How many custom row types there are; they are numbered 1 to this count.
     */
    int getCustomChatRowTypeCount();

    /**
     * The message's custom row type (1 to the count), or a value below 1 for a plain row.
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * The presenter that draws the message, or null for a plain row.
     */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
