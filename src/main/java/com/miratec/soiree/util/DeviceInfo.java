package com.miratec.soiree.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.miratec.soiree.StringUtils;

import java.util.UUID;

/**
 * This device's id (sent with sign-ins) and its push token.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("soiree_device", Context.MODE_PRIVATE);
    }

    /** ANDROID_ID, or an id made once and kept when the system has none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            id = prefs().getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs().edit().putString("id", id).commit();
            }
        }
        return id;
    }

    public void saveToken(String token) {
        prefs().edit().putString("push_token", token).commit();
    }
}
