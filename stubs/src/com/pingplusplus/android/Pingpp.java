// Stand-in for the Ping++ payment SDK (not served by any registry). No payment is made: the
// result always comes back to the activity as "cancel" (tests alone may change that answer).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1001;

    /**
     * The "pay_result" every payment answers with. For tests only; main code never sets it.
     */
    public static String testPayResult = "cancel";

    /**
     * Answers the charge on the main thread through the activity's onActivityResult, with request
     * code REQUEST_CODE_PAYMENT, RESULT_OK and the extras "pay_result", "error_msg" and
     * "extra_msg".
     */
    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", testPayResult);
        data.putExtra("error_msg", "");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
