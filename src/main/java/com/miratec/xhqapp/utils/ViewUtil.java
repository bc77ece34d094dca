package com.miratec.xhqapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;

public class ViewUtil {

    /**
     * Returns the dialog already showing. It is shown through VdsAgent.showDialog, the same call
     * BaseActivity uses to show it again later.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        VdsAgent.showDialog(progressDialog);
        return progressDialog;
    }
}
