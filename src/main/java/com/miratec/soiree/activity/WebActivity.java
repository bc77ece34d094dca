/*
 * Shows one web page, taken from the Intent's url extra, in a CustomWebView with pull-to-refresh
 * and a JavaScript bridge. The toolbar's title, colours, close button and share menu follow the
 * page. onCreate builds the views and wires a BridgeWebViewClient subclass, which handles page
 * styling, error state and the toolbar menu, and a WebChromeClient, which handles fullscreen
 * video, JS dialogs, titles, progress and file uploads. They share state through fields:
 * loadFailed links error callbacks to title updates, customView marks fullscreen, and
 * filePathCallback carries a pending upload from onShowFileChooser or showImageChooser to
 * onActivityResult. Login, logout and close broadcasts reload or finish the screen, and a pending
 * loginCallback is replayed in onResume once the account is logged in.
 */
package com.miratec.soiree.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.view.xrefreshview.XRefreshView;
import com.miratec.soiree.view.xrefreshview.dialog.ShareDialog;
import com.miratec.soiree.webview.BridgeWebViewClient;
import com.miratec.soiree.webview.CustomWebView;
import com.miratec.soiree.webview.WVJBWebViewClient;
import com.miratec.xhqapp.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extras url, title and nobar. Without a url, onCreate finishes at once and webView,
 * bridgeClient and chromeClient stay null, which is why onDestroy and onSaveInstanceState check
 * bridgeClient first.
 */
public class WebActivity extends BaseActivity {

    private static final String TAG = WebActivity.class.getName();
    /**
     * Created with the activity but registered only when a url exists. onDestroy unregisters it
     * under the same condition.
     */
    AuthReceiver receiver = new AuthReceiver();
    private TextView titleView;
    private CustomWebView webView;
    private ProgressBar progressBar;
    /**
     * Set true by onReceivedError and cleared by each onPageStarted and by onRetry. onPageFinished
     * and onReceivedTitle read it to choose between the page title and the failure text.
     */
    private boolean loadFailed;
    private AccountManager sessionManager;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a fullscreen view from onShowCustomView sits in fullscreenContainer.
     * customViewCallback tells the WebView when that view has been hidden.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private BridgeWebViewClient bridgeClient;
    private WebChromeClient chromeClient;
    /**
     * Raw type because onActivityResult passes a Uri[] on Lollipop and newer but a single Uri
     * below. Each branch that answers it clears it afterwards, so a pending upload is answered
     * once.
     */
    private ValueCallback filePathCallback;
    private Toolbar toolbar;
    private View closeButton;
    /**
     * Path the camera writes to, kept between launching capture and the 996 result, where it is
     * wrapped in a file Uri.
     */
    private String cameraImagePath;
    private XRefreshView refreshView;
    /**
     * Passes the share result into the page's shareCallback function. The message is spliced in
     * unquoted, so it must already be a valid JS expression, such as a JSON literal.
     */
    private ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
        @Override
        public void onShareResult(String message) {
            webView.loadUrl("javascript:shareCallback(" + message + ")");
        }
    };
    /**
     * A logged-out user is sent to LoginChooserActivity instead of sharing. Otherwise a
     * ShareDialog is built from bridgeClient.shareData, where optString turns missing keys into
     * empty strings and copy defaults to false. Each return value is first passed to
     * VdsAgent.handleClickResult.
     */
    MenuItem.OnMenuItemClickListener shareMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        @Instrumented
        public boolean onMenuItemClick(MenuItem item) {
            VdsAgent.onMenuItemClick(this, item);
            if (!sessionManager.getAccount().isLogin()) {
                startActivity(new Intent(WebActivity.this, LoginChooserActivity.class));
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
            // shareData comes from shareCurrentPage or from the page through the bridge. When it
            // is null, or building the dialog throws, the click is reported as unhandled (false).
            if (bridgeClient.shareData != null) {
                try {
                    JSONObject content = bridgeClient.shareData;
                    ShareDialog dialog = new ShareDialog(WebActivity.this, R.layout.dialog_share, content.optString("title"), content.optString("desc"), content.optString("imgUrl"), content.optString("link"), content.optString("circle"), content.optString("imageTitle"), content.optString("imageData"), content.optString("base64Img"));
                    dialog.setCopyEnabled(content.optBoolean("copy", false));
                    dialog.setClipData(content.optString("clipData"));
                    dialog.setShareListener(shareListener);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    VdsAgent.handleClickResult(new Boolean(false));
                    return false;
                }
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
            VdsAgent.handleClickResult(new Boolean(false));
            return false;
        }
    };
    /**
     * A pull reloads with a rebuilt user agent. The spinner is stopped by onPageFinished or
     * onReceivedError.
     */
    private XRefreshView.RefreshListener refreshListener = new XRefreshView.RefreshListener() {
        @Override
        public void onRefresh() {
            reloadWithUserAgent();
        }
    };

    /**
     * Two-item dialog for image inputs that allow capture. Item 0 uses the camera with request
     * code 996. Any other item opens the content picker with 699, and both results go to
     * onActivityResult. Cancelling the dialog answers the pending upload with null so the page is
     * not left waiting.
     */
    private void showImageChooser() {
        AlertDialog dialog = new AlertDialog.Builder(WebActivity.this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                Intent intent = new Intent();
                if (which == 0) {
                    // Without camera permission no capture starts in this pass. Permission is
                    // requested or the settings prompt is shown, and the upload is answered with
                    // null below; a fresh file chooser is needed after granting.
                    if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user blocks further prompts. The stored "show"
                        // flag tells these apart: false means ask normally, true means the user
                        // was asked before, so EaseCommonUtils.showSetting is shown instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WebActivity.this, Manifest.permission.CAMERA)) {
                            SharedPreferences.Editor editor = getSharedPreferences("camera_permission", MODE_PRIVATE)
                                    .edit();
                            editor.putBoolean("show", true).commit();
                            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 996);
                        } else {
                            boolean show = getSharedPreferences("camera_permission", MODE_PRIVATE)
                                    .getBoolean("show", false);
                            if (show) {
                                EaseCommonUtils.showSetting(WebActivity.this, R.string.request_camera_permission, false);
                            } else {
                                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 996);
                            }
                        }
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                    } else {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes to a timestamped JPEG in the external cache dir, such as
                        // <cacheDir>/<millis>.jpg. EXTRA_OUTPUT makes the camera write the full
                        // image there, and onActivityResult reads it back from cameraImagePath.
                        cameraImagePath = getExternalCacheDir().getPath();
                        cameraImagePath += "/" + System.currentTimeMillis() + ".jpg";
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                        startActivityForResult(captureIntent, 996);
                    }

                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 699);
                }
            }
        }).setCancelable(true).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Undoes applyRedStyle and applyBlackStyle: stops drawing system bar backgrounds and restores
     * the toolbar background, title colour and dark back and close icons. The decor view is
     * invalidated so the changed window redraws.
     */
    private void applyDefaultStyle() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        toolbar.setBackgroundResource(R.drawable.toolbar_bg);
        titleView.setTextColor(getResources().getColor(R.color.textColor));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setLogo(R.drawable.close_webview);
        this.getWindow().getDecorView().invalidate();
    }

    /**
     * The status bar colour is set only on API 21 and newer, where setStatusBarColor exists and
     * needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The toolbar colour and white icons apply on every
     * level.
     */
    private void applyRedStyle() {
        if (VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#d53e37"));
        }

        toolbar.setBackgroundColor(Color.parseColor("#d53e37"));
        titleView.setTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.icon_back_w);
        toolbar.setLogo(R.drawable.close_webview_w);
        this.getWindow().getDecorView().invalidate();
    }

    /**
     * Same steps as applyRedStyle with a different colour. onPageStarted picks between the three
     * styles on every load.
     */
    private void applyBlackStyle() {
        if (VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        toolbar.setBackgroundColor(Color.parseColor("#000000"));
        titleView.setTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.icon_back_w);
        toolbar.setLogo(R.drawable.close_webview_w);
        this.getWindow().getDecorView().invalidate();
    }

    /**
     * Views used on every path are set up before the url check. When the url is empty the activity
     * finishes without registering the receiver or creating the clients.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        fullscreenContainer = findViewById(R.id.customViewContainer);
        boolean noBar = getIntent().getBooleanExtra("nobar", false);

        sessionManager = new AccountManager(this);


        toolbar = findViewById(R.id.toolbar);
        // With nobar the toolbar is hidden but still becomes the action bar, so the menu code
        // works the same.
        if (noBar) {
            toolbar.setVisibility(View.GONE);
        }
        // The toolbar's own title is blanked because titles are shown in the centred titleView.
        toolbar.setTitle("");

        titleView = findViewById(R.id.toolbar_center_title);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // The description is set before findViewsWithText so the lookup below can match it. The
        // close button starts hidden, and setCloseButtonVisible shows it once webView.canGoBack()
        // is true.
        toolbar.setLogo(R.drawable.close_webview);
        toolbar.setLogoDescription("关闭");
        ArrayList<View> logoViews = new ArrayList<>();

        // The logo view is found by its content description and used as a close button
        toolbar.findViewsWithText(logoViews, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        if (logoViews.size() > 0) {
            closeButton = logoViews.get(0);
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    WebActivity.this.finish();
                }
            });

            // Sizes are in dp: at density 3.0 the padding is 18 px and the shift is -48 px, moving
            // the icon left towards the back arrow.
            float density = this.getResources().getDisplayMetrics().density;
            int padding = (int) (density * 6f);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setTranslationX(density * -16);
        }

        // Range 0..100 matches the progress WebChromeClient reports. bringToFront keeps the bar
        // drawn above the page.
        progressBar = findViewById(R.id.webview_progressbar);
        progressBar.bringToFront();
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            this.finish();
        } else {
            // The three actions handled by AuthReceiver. This is the only registration, paired
            // with the unregister in onDestroy.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.miratec.soiree.user_logout");
            filter.addAction("com.miratec.soiree.user_logined");
            filter.addAction("com.miratec.soiree.close_webview");
            this.registerReceiver(receiver, filter);

            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            webView = findViewById(R.id.swipe_target);
            refreshView = findViewById(R.id.swiper);

            // Pull-to-refresh is on, but no refresh starts by itself when the screen opens.
            refreshView.setAutoRefresh(false);
            refreshView.setPullRefreshEnable(true);
            refreshView.setMoveForHorizontal(true);

            refreshView.setXRefreshViewListener(refreshListener);

            bridgeClient = new BridgeWebViewClient(webView, this, true) {

                // Maps the style field to menu state. "" hides items 0 and 1; "share" hides 0 and
                // shows 1 as a share button wired to shareMenuClickListener; any other style
                // leaves the menu as it was. This needs menu_base to have at least two items. A
                // missing style key throws JSONException, which is logged, and the callback is
                // still answered true on the UI thread.
                @Override
                public void setMenu(Object data, WVJBWebViewClient.BridgeCallback callback) {
                    JSONObject json = (JSONObject) data;
                    try {
                        String style = json.getString("style");
                        if (style != null) {
                            int type = -1;

                            switch (style) {
                                case "":
                                    type = 0;
                                    break;
                                case "share":
                                    type = 1;
                                    break;
                            }
                            switch (type) {
                                case 0:
                                    toolbar.getMenu().getItem(0).setVisible(false);
                                    toolbar.getMenu().getItem(1).setVisible(false);
                                    break;
                                case 1:
                                    toolbar.getMenu().getItem(0).setVisible(false);
                                    toolbar.getMenu().getItem(1).setVisible(true);
                                    toolbar.getMenu().getItem(1).setIcon(R.drawable.share_selector);

                                    toolbar.getMenu().getItem(1).setOnMenuItemClickListener(shareMenuClickListener);
                                    toolbar.getMenu().getItem(1).setTitle("分享");
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }

                // Posted to the UI thread so it can be called from any thread. onPageFinished and
                // shouldOverrideUrlLoading call it directly.
                @Override
                public void setCloseButtonVisible(boolean visible) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                // Disabling turns off both the pull gesture and the view's enabled state, and
                // enabling restores both.
                @Override
                public void setRefreshEnabled(boolean enable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.setPullRefreshEnable(enable);
                            refreshView.setEnabled(enable);
                        }
                    });
                }

                // Stops the spinner. On success it hides errorView and shows the page. The WebView
                // title replaces the text only when the URL does not end with it: for a URL ending
                // in /p/a.html with title a.html, the Intent's title stays. On failure the failure
                // text is shown.
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "onPageFinished");
                    refreshView.stopRefresh();
                    if (!loadFailed) {
                        errorView.setVisibility(View.GONE);
                        loadFailed = false;
                        webView.setVisibility(View.VISIBLE);
                        if (!webView.getUrl().endsWith(webView.getTitle())) {
                            titleView.setText(webView.getTitle());
                        }
                    } else {
                        titleView.setText("加载失败");
                    }
                    // The close button appears once there is back history, giving a one-tap exit
                    // from deep pages.
                    setCloseButtonVisible(webView.canGoBack());
                    super.onPageFinished(view, url);
                }

                // Hides the page behind errorView. Setting loadFailed keeps the later
                // onPageFinished and onReceivedTitle from replacing the failure text with a page
                // title.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.d(TAG, "onReceivedError");
                    webView.setVisibility(View.GONE);
                    loadFailed = true;
                    errorView.setVisibility(View.VISIBLE);
                    refreshView.stopRefresh();
                }

                // Any certificate error aborts the load; there is no prompt to proceed.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                // Refreshes the close button before the navigation is handed to the bridge client.
                // canGoBack still reflects the history before the new URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    setCloseButtonVisible(webView.canGoBack());
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // The toolbar style is chosen on every load by URL substring: the partner rank
                // page gets applyRedStyle, the follower rank page gets applyBlackStyle, and any
                // other URL gets applyDefaultStyle, so leaving those pages restores the default.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each load (refresh, back, a link) starts clear, so only its own error
                    // keeps the page behind the error view.
                    loadFailed = false;
                    if (url.contains("/action/partner/rank.html")) {
                        applyRedStyle();
                    } else if (url.contains("/action/follower/rank.html")) {
                        applyBlackStyle();
                    } else {
                        applyDefaultStyle();
                    }
                    Log.d(TAG, "onPageStarted");
                }
            };
            webView.setWebViewClient(bridgeClient);
            chromeClient = new WebChromeClient() {

                private View loadingView;

                // Only one fullscreen view at a time: a second request is refused at once through
                // its callback. Otherwise the page is hidden, the view moves into
                // fullscreenContainer and the screen is locked to landscape.
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    if (customView != null) {
                        callback.onCustomViewHidden();
                    } else {
                        customView = view;

                        webView.setVisibility(View.GONE);
                        fullscreenContainer.setVisibility(View.VISIBLE);
                        fullscreenContainer.addView(view);
                        customViewCallback = callback;
                        WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                // Portrait is requested even when nothing is shown. If a view is shown, the steps
                // of onShowCustomView are reversed, the WebView is notified and customView is
                // cleared so isCustomViewShowing turns false. Back presses and onDestroy reach
                // this through hideCustomView.
                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();

                    WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (customView != null) {
                        webView.setVisibility(View.VISIBLE);
                        fullscreenContainer.setVisibility(View.GONE);

                        customView.setVisibility(View.GONE);
                        fullscreenContainer.removeView(customView);

                        customViewCallback.onCustomViewHidden();
                        customView = null;
                    }
                }

                @Override
                public View getVideoLoadingProgressView() {

                    // Inflated once and reused for every video that buffers.
                    if (loadingView == null) {
                        loadingView = LayoutInflater.from(WebActivity.this).inflate(R.layout.video_progress, null);
                    }
                    return loadingView;
                }

                // Returning true tells the WebView the app shows the dialog itself, and
                // bridgeClient is expected to complete the JsResult.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    bridgeClient.showAlert(view, url, message, result);
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    bridgeClient.showConfirm(view, url, message, result);
                    return true;
                }

                // Uses the same URL-tail filter as onPageFinished and shows the failure text while
                // loadFailed is set. Each accepted title is also offered to shareCurrentPage as
                // default share data.
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    if (!view.getUrl().endsWith(title)) {
                        if (loadFailed) {
                            titleView.setText("加载失败");
                        } else {
                            titleView.setText(title);
                        }
                        shareCurrentPage(webView.getUrl(), title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    updateProgress(newProgress);
                }

                @TargetApi(VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    Log.d(TAG, "onShowFileChooser " + fileChooserParams.isCaptureEnabled());
                    WebActivity.this.filePathCallback = filePathCallback;
                    if (fileChooserParams.isCaptureEnabled()) {
                        String[] types = fileChooserParams.getAcceptTypes();
                        if (types != null && types.length > 0) {
                            for (String type : types) {
                                if (type.contains("image")) {
                                    showImageChooser();
                                    return true;
                                }
                            }
                        }
                    }
                    Intent intent = fileChooserParams.createIntent();
                    startActivityForResult(intent, 699);
                    return true;
                }
            };
            VdsAgent.setWebChromeClient(webView, chromeClient);

            // Restores the loginCallback saved in onSaveInstanceState, so a login started before
            // the activity was recreated still completes in onResume.
            if (savedInstanceState != null) {
                bridgeClient.loginCallback = savedInstanceState.getString("loginCallBack");
            }

            webView.loadUrl(url);
        }
    }

    /**
     * Rebuilds the user agent as CustomWebView.USER_AGENT, a pipe and HttpHelper's value, then
     * reloads. Pull-to-refresh, onRetry and the login broadcast all use it, so the reloaded page
     * gets the current HttpHelper value.
     */
    private void reloadWithUserAgent() {
        webView.getSettings().setUserAgentString(CustomWebView.USER_AGENT + "|" + HttpHelper.getUserAgent(this));
        webView.reload();
    }

    /**
     * Answers the pending upload by request code. 699 passes the picked Uri; 996 passes a file Uri
     * for cameraImagePath. A cancelled result, or a pick with no data, gives null. Lollipop and
     * newer get an array, matching onShowFileChooser. The callback is cleared after either code,
     * and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onactivityResult");
        switch (requestCode) {
            case 699:
                if (resultCode == Activity.RESULT_OK && filePathCallback != null) {
                    if (data != null && data.getData() != null) {
                        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                            filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                        } else {
                            filePathCallback.onReceiveValue(data.getData());
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
                break;
            case 996:
                if (filePathCallback != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri cameraUri = Uri.fromFile(new File(cameraImagePath));
                        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                            filePathCallback.onReceiveValue(new Uri[]{cameraUri});
                        } else {
                            filePathCallback.onReceiveValue(cameraUri);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                }
                filePathCallback = null;
                break;
        }
    }

    /**
     * The bar is hidden at 0 and at the max of 100 and shown in between. For example, 45 shows the
     * bar at 45 and 100 hides it when the load completes.
     */
    public void updateProgress(int progress) {
        if (progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    /**
     * Clears the flag before reloading so the next onPageFinished does not treat the page as
     * failed.
     */
    @Override
    protected void onRetry() {
        loadFailed = false;
        reloadWithUserAgent();
    }

    /**
     * A back press first leaves fullscreen, then steps back in page history, and only then closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (isCustomViewShowing()) {
            hideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If a loginCallback is pending and the account is now logged in, it runs once. A value
     * starting with "http", including "https", loads as a URL; anything else goes to
     * CallbackDispatcher. Clearing it stops it from repeating on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (sessionManager.getAccount().isLogin() && !StringUtils.isEmpty(bridgeClient.loginCallback)) {
            if (bridgeClient.loginCallback.startsWith("http")) {
                webView.loadUrl(bridgeClient.loginCallback);
            } else {
                CallbackDispatcher.getInstance().dispatch(bridgeClient.loginCallback);
            }
            bridgeClient.loginCallback = null;
        }
    }

    /**
     * Only a non-empty callback is saved, under the key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bridgeClient != null && !StringUtils.isEmpty(bridgeClient.loginCallback)) {
            outState.putString("loginCallBack", bridgeClient.loginCallback);
        }
    }

    /**
     * Pauses the WebView together with the activity, pairing with webView.onResume in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs when the screen goes, finishing or recreated; without a URL nothing was set
        // up. Fullscreen is closed first, then the receiver registered in onCreate is removed, and
        // the WebView is detached from its parent before destroy.
        if (bridgeClient != null) {
            if (isCustomViewShowing()) {
                hideCustomView();
            }

            unregisterReceiver(receiver);

            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
    }

    /**
     * Every item starts hidden; setMenu later shows items by index. Returning true lets the menu
     * be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        int menuCount = menu.size();
        for (int i = 0; i < menuCount; i++) {
            menu.getItem(i).setVisible(false);
        }
        return true;
    }

    /**
     * For hosts not ending in eventapp.example, this builds default share data from the page title
     * and URL and asks setMenu for the share button. It does so only when shareData is null or has
     * no keys, so data set by the page is never overwritten. The result callback does nothing, and
     * any exception is logged.
     */
    private void shareCurrentPage(String url, String title) {
        Uri uri = Uri.parse(url);
        if (!uri.getHost().endsWith("eventapp.example")) {
            try {
                JSONObject content = new JSONObject();
                content.put("style", "share");
                JSONObject param = new JSONObject();
                param.put("title", title);
                param.put("link", url);
                if (bridgeClient.shareData == null || !bridgeClient.shareData.keys().hasNext()) {
                    bridgeClient.shareData = param;
                    bridgeClient.setMenu(content, new WVJBWebViewClient.BridgeCallback() {
                        @Override
                        public void onResult(Object data) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the field that chromeClient sets and clears.
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Delegates to chromeClient so back presses and onDestroy run the same teardown as the
     * WebView's own hide request.
     */
    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The login action reloads with a rebuilt user agent; the close and logout actions finish the
     * activity. Any other action is ignored.
     */
    class AuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.miratec.soiree.user_logined":
                    reloadWithUserAgent();
                    break;
                case "com.miratec.soiree.close_webview":
                case "com.miratec.soiree.user_logout":
                    finish();
                    break;
            }
        }
    }

}
