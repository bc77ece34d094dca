// Stand-in for Tencent XG push's XGPushManager (XG push is not served by any registry). There is
// no push service behind it: a registration is answered at once with this install's token, sent to
// the app's XGPushBaseReceiver as the service's FEEDBACK broadcast; pushes arrive only as the
// PUSH_MESSAGE broadcasts that something on the device sends (e.g. a test).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    /** The account is bound to the token on XG's servers, which the stand-in has not. */
    public static void registerPush(Context context, String account) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    /** No notification ever arrives, so the callback is never invoked. */
    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
