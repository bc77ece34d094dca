package com.miratec.soiree.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and clears the stored soiree account and keeps the push registration in line with it.
 */
public class AccountManager {
    private final Context context;
    private Account account;

    public AccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("soiree_account", Context.MODE_PRIVATE);
    }

    /** Reads the stored account (an empty one when nobody is signed in). */
    public AccountManager load() {
        JSONObject data;
        try {
            data = new JSONObject(prefs(context).getString("data", "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        account = new Account(data);
        return this;
    }

    public Account getAccount() {
        return load().account;
    }

    /** Binds push to the loaded account, or to no account when signed out. */
    public void refresh() {
        registerPush(context, account.isLogin() ? account.getToken() : null);
    }

    /** Forgets the account and tells the screens (broadcast user_logout). */
    public void logout() {
        prefs(context).edit().remove("data").commit();
        registerPush(context, null);
        context.sendBroadcast(new Intent("com.miratec.soiree.user_logout"));
    }

    /** Registers this device for push, under the given account when there is one. */
    public static void registerPush(Context context, String account) {
        if (account == null) {
            XGPushManager.registerPush(context);
        } else {
            XGPushManager.registerPush(context, account);
        }
    }

    /** Called after a sign-in has been saved. */
    public static void onUserLogin(Context context, String userId) {
        saveUserId(context, userId);
        registerPush(context, new AccountManager(context).getAccount().getToken());
    }

    /** Remembers the last user signed in on this device. */
    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).commit();
    }
}
