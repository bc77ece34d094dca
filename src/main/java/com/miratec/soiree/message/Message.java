package com.miratec.soiree.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the message centre, as the server lists it: "time" (ms), "type" (its heading),
 * "desc", "url" (a web link or route, optional) and "image" (optional); the read flag is the app's.
 */
public class Message {
    private final JSONObject json;
    private boolean unread;

    public Message(JSONObject json, boolean unread) {
        this.json = json;
        this.unread = unread;
    }

    public long getTime() {
        return json.optLong("time");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getDesc() {
        return json.optString("desc");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getImageUrl() {
        return json.optString("image");
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The stored form: the server's fields plus "unread". */
    JSONObject toJson() {
        try {
            return new JSONObject(json.toString()).put("unread", unread);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
