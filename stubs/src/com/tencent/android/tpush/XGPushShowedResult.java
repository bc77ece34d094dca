// Stand-in for Tencent XG push's notification-shown result (XG push is not served by any
// registry); the app only receives it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
