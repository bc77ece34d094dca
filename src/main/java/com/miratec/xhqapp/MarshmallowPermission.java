/*
 * Checks and requests the write-external-storage permission, treating devices before Android 6.0
 * as already granted because runtime permissions start there.
 */
package com.miratec.xhqapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * This class is used to request Android Marshmallow permission with external storage function.
 */
public class MarshmallowPermission {
    /**
     * Request code handed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it to match the answer to this request.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    public boolean checkPermissionForExternalStorage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result =
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * When the system says a rationale should be shown, only a long toast appears and no request
     * is made. Otherwise the permission dialog is requested, and the answer arrives later in the
     * activity.
     */
    public void requestPermissionForExternalStorage(Activity activity) {
        boolean showRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (showRationale) {
            Toast toast = Toast.makeText(activity, R.string.error_save_img_no_permission, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }
}
