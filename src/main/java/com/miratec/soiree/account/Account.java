package com.miratec.soiree.account;

import android.content.Context;

import com.miratec.soiree.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in soiree user: the "data" object of the login and bind answers, kept as it came
 * ("user_id", "nick_name", "header", "token", ...). Signed in means a token is held.
 */
public class Account {
    /** Key of the sign-in token inside a login or bind answer's "data". */
    public static String TOKEN_KEY = "token";

    private JSONObject data;

    Account(JSONObject data) {
        this.data = data;
    }

    public boolean isLogin() {
        return !StringUtils.isEmpty(getToken());
    }

    public String getToken() {
        return data.optString(TOKEN_KEY);
    }

    public String getUserId() {
        return data.optString("user_id");
    }

    public String getNickname() {
        return data.optString("nick_name");
    }

    public String getAvatar() {
        return data.optString("header");
    }

    /** Puts the given keys over the held ones (a later update wins); null changes nothing. */
    public Account update(JSONObject values) {
        if (values != null) {
            try {
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, values.opt(key));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return this;
    }

    /** Replaces the held user with a new sign-in's data. */
    public Account parse(JSONObject values) {
        data = new JSONObject();
        return update(values);
    }

    /** Keeps the account across restarts. */
    public void save(Context context) {
        AccountManager.prefs(context).edit().putString("data", data.toString()).commit();
    }
}
