// Stand-in for the Hyphenate chat SDK's chat manager (the real SDK needs Android native
// libraries): sent messages are kept in local, in-memory conversations; nothing goes out.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, List<EMMessage>> conversations = new HashMap<>();

    EMChatManager() {
    }

    public void sendMessage(EMMessage message) {
        getMessages(message.getPeer()).add(message);
    }

    /**
     * The conversation with one user, oldest message first (a live list).
     */
    public List<EMMessage> getMessages(String username) {
        List<EMMessage> messages = conversations.get(username);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(username, messages);
        }
        return messages;
    }
}
