package com.miratec.soiree.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.miratec.soiree.activity.LoginChooserActivity;

import org.json.JSONObject;

/**
 * The bridge of the soiree pages. Handlers: "setMenu" (the page's menu style), "setCloseButtonVisible"
 * and "setRefreshEnabled" (true/false), "setShareData" (what the share menu shares), "login" ({"callback":
 * a link or route run once the user is signed in; opens the login chooser}) and "close" (closes a
 * browser screen; a tab stays). Screens override the hooks to act on them.
 */
public class BridgeWebViewClient extends WVJBWebViewClient {
    protected final CustomWebView customWebView;
    protected final Activity activity;
    /** True in a browser screen of its own, false in a tab. */
    private final boolean standalone;
    /** Set by the page, read by the share menu. */
    public JSONObject shareData;
    /** Run by the screen after a sign-in started from the page. */
    public String loginCallback;

    public BridgeWebViewClient(CustomWebView webView, Activity activity, boolean standalone) {
        super(webView);
        this.customWebView = webView;
        this.activity = activity;
        this.standalone = standalone;
        registerHandler("setMenu", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                setMenu(data, callback);
            }
        });
        registerHandler("setCloseButtonVisible", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                setCloseButtonVisible(Boolean.TRUE.equals(data));
            }
        });
        registerHandler("setRefreshEnabled", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                setRefreshEnabled(Boolean.TRUE.equals(data));
            }
        });
        registerHandler("setShareData", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                shareData = data instanceof JSONObject ? (JSONObject) data : null;
                callback.onResult(true);
            }
        });
        registerHandler("login", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                loginCallback = data instanceof JSONObject ? ((JSONObject) data).optString("callback", null) : null;
                BridgeWebViewClient.this.activity.startActivity(
                        new Intent(BridgeWebViewClient.this.activity, LoginChooserActivity.class));
            }
        });
        registerHandler("close", new Handler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (BridgeWebViewClient.this.standalone) {
                    BridgeWebViewClient.this.activity.finish();
                }
            }
        });
    }

    /** The page's menu: {"style": ...}. Without a menu the page is answered false. */
    public void setMenu(Object data, BridgeCallback callback) {
        callback.onResult(false);
    }

    public void setCloseButtonVisible(boolean visible) {
    }

    public void setRefreshEnabled(boolean enable) {
    }

    /** Called when the page history changes. */
    public void onCanGoBackChanged(boolean canGoBack) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        onCanGoBackChanged(view.canGoBack());
    }

    /** A page's alert(): a dialog whose button confirms the result. */
    public void showAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
    }

    /** A page's confirm(): OK confirms, Cancel cancels. */
    public void showConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .show();
    }
}
