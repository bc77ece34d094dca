/*
 * Shows long-duration toasts from a string resource id, from the fixed request-failed resource, or
 * from a literal string, and hands each toast to VdsAgent.showToast to display. Each method does
 * nothing when context is null, so a null context never reaches Toast.makeText.
 */
package com.miratec.xhqapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.miratec.xhqapp.R;

public class ToastHelper {

    public static void show(Context context, int msgId) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }

    public static void showRequestFailed(Context context) {
        if (context != null) {
            Toast toast = Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }
}
