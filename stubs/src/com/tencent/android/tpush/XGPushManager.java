// Stand-in for Tencent XG push's XGPushManager (XG push is not served by any registry). There is
// no push service behind it: registration is accepted and no push ever arrives by itself.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context) {
    }

    public static void registerPush(Context context, String account) {
    }

    /** No notification ever arrives, so the callback is never invoked. */
    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
