// Stand-in for the Hyphenate chat SDK's message (the real SDK needs Android native libraries):
// an in-memory text message with a peer, a direction and string/boolean attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Direct direct;
    private final String peer;
    private final EMTextMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    public EMMessage(Direct direct, String peer, EMTextMessageBody body) {
        this.direct = direct;
        this.peer = peer;
        this.body = body;
    }

    /**
     * A text message to send to the user named {@code to}.
     */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Direct.SEND, to, new EMTextMessageBody(content));
    }

    /** Only one-to-one chats exist here, so there is nothing to record. */
    public void setChatType(ChatType chatType) {
    }

    /**
     * The other side of the conversation: the receiver of a sent message, the sender of a
     * received one.
     */
    public String getPeer() {
        return peer;
    }

    public Direct direct() {
        return direct;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * @throws HyphenateException when the attribute is missing or not a boolean
     */
    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof Boolean)) {
            throw new HyphenateException("no boolean attribute " + key);
        }
        return (Boolean) value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * @throws HyphenateException when the attribute is missing or not a string
     */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException("no string attribute " + key);
        }
        return (String) value;
    }
}
