package com.miratec.soiree.message;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages received so far (newest first, with their read flags), the server time stamp of the
 * last fetch, and the unread mark shown on the main screen; all kept across restarts.
 */
public class MessageBadgeManager {
    private static MessageBadgeManager instance;
    private final Context application;
    private final SharedPreferences prefs;

    private MessageBadgeManager(Context context) {
        application = context.getApplicationContext();
        prefs = application.getSharedPreferences("soiree_messages", Context.MODE_PRIVATE);
    }

    /** One per application. */
    public static synchronized MessageBadgeManager getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new MessageBadgeManager(context);
        }
        return instance;
    }

    public synchronized List<Message> getMessages() {
        List<Message> messages = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(prefs.getString("list", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                messages.add(new Message(json, json.optBoolean("unread")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    public synchronized void saveMessages(List<Message> messages) {
        JSONArray list = new JSONArray();
        for (Message message : messages) {
            list.put(message.toJson());
        }
        prefs.edit().putString("list", list.toString()).commit();
    }

    /** Puts newly fetched messages before the kept ones and stores the fetch's time stamp. */
    public synchronized void addMessages(List<Message> newMessages, long ts) {
        List<Message> all = new ArrayList<>(newMessages);
        all.addAll(getMessages());
        saveMessages(all);
        prefs.edit().putLong("ts", ts).commit();
    }

    /** The server time stamp of the last fetch; the next one asks for newer messages only. */
    public long getLastTimestamp() {
        return prefs.getLong("ts", 0);
    }

    /** 1 while the server reports unread messages, 0 otherwise. */
    public void setRedDot(int red) {
        prefs.edit().putInt("red", red).commit();
    }

    public void clearBadge() {
        setRedDot(0);
    }
}
