// Stand-in for the project's EaseUI EaseCommonUtils (the EaseUI module is not served by any
// registry): only the permission-settings prompt.
package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class EaseCommonUtils {

    /**
     * Tells the user that a permission has to be granted in the system settings. "去设置" opens
     * this app's settings page; "取消" closes the prompt and, when finishOnCancel is set, the
     * activity too.
     */
    public static void showSetting(final Activity activity, int messageId, final boolean finishOnCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
