// Stand-in for Tencent XG push's XGPushConfig (XG push is not served by any registry); there is no
// push service to configure.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }
}
