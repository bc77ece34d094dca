// Stand-in for Tencent XG push's notification callback (XG push is not served by any registry).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
