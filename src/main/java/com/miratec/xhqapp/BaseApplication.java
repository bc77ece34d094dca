/*
 * Starts the app-wide SDKs once per process: sharing, analytics, push registration with a handler
 * for notification taps, and GrowingIO tracking tagged with the build channel. It also holds the
 * signed-in user's uid, token and erweima, both in memory and in the default SharedPreferences.
 * setUserInfo fills the fields, writeUserInfo saves them, resetUserInfo clears both copies, and
 * each getter reloads an empty field from storage. The push device token and its upload flag are
 * kept in the same preferences.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.miratec.xhqapp.data.LoginEntity;

public class BaseApplication extends MultiDexApplication {

    public static final String LOG_TAG = BaseApplication.class.getSimpleName();

    public static final String KEY_WX_REFRESH_TOKEN = "WXRefreshToken";

    /**
     * In-memory copies of the user fields; null or empty means not loaded, and the getters then
     * read them from preferences.
     */
    private String uid = "";
    private String token = "";
    private String erweima = "";

    @Override
    public void onCreate() {
        super.onCreate();
        initUmeng();
        initGrowingIO();
    }

    private void initUmeng() {
        // Registers the app id and secret for the Weixin share platform before the share API is
        // created.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        UMShareAPI.get(this);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration reports back asynchronously; on success the token is saved under
        // "device_token", which getDeviceToken reads later.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i(LOG_TAG, "deviceToken=" + deviceToken);
                getSharedPreferences().edit().putString("device_token", deviceToken).apply();
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i(LOG_TAG, "registerFailure s=" + s + ", s1=" + s1);
            }
        });
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                super.handleMessage(context, uMessage);
                Log.i(LOG_TAG, "after_open=" + uMessage.after_open);
                Intent intent;
                if (isLogin()) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.TAG_MY_INCOME);
                } else {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void initGrowingIO() {
        // Reads the channel from the manifest meta-data key UMENG_CHANNEL; it stays "" if the
        // package lookup fails.
        String channel = readChannelMetaData();
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(channel));
    }

    private String readChannelMetaData() {
        String channel = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public boolean isLogin() {
        // Reads only from preferences and overwrites the in-memory uid, possibly with null. So a
        // setUserInfo not yet followed by writeUserInfo is neither counted as logged in nor kept.
        uid = getSharedPreferences().getString("uid", null);
        return !TextUtils.isEmpty(uid);
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Changes memory only; writeUserInfo must follow for the values to survive a restart or a call
     * to isLogin.
     */
    public void setUserInfo(LoginEntity loginEntity) {
        uid = loginEntity.getId();
        token = loginEntity.getToken();
        erweima = loginEntity.getErweima();
    }

    public void writeUserInfo() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("uid", uid);
        editor.putString("token", token);
        editor.putString("erweima", erweima);
        // apply writes to disk in the background, but later reads in this process see the new
        // values at once.
        editor.apply();
    }

    public void resetUserInfo() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        uid = null;
        token = null;
        erweima = null;
        // Putting null removes each key, so the getters fall back to "". The area_daili entry is
        // set to -1 in the same commit.
        editor.putString("uid", null);
        editor.putString("token", null);
        editor.putString("erweima", null);
        editor.putInt("area_daili", -1);
        editor.apply();
    }

    public String getUid() {
        // An empty or null field, as left by resetUserInfo, is refilled from storage; if nothing
        // is stored the result is "".
        if(TextUtils.isEmpty(uid)){
            uid = getSharedPreferences().getString("uid","");
        }
        return uid;
    }

    public String getToken() {
        if(TextUtils.isEmpty(token)){
            token = getSharedPreferences().getString("token","");
        }
        return token;
    }

    public String getErweima() {
        if(TextUtils.isEmpty(erweima)){
            erweima = getSharedPreferences().getString("erweima","");
        }
        return erweima;
    }

    public String getDeviceToken(){

        // Returns null until push registration has succeeded at least once.
        return getSharedPreferences().getString("device_token",null);
    }

    public boolean isDeviceTokenUploaded(){
        // Stays false until setDeviceTokenUploaded(true) is stored.
        return getSharedPreferences().getBoolean("device_token_uploaded",false);
    }

    public void setDeviceTokenUploaded(boolean isDeviceTokenUploaded){
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean("device_token_uploaded", isDeviceTokenUploaded).apply();
    }
}
