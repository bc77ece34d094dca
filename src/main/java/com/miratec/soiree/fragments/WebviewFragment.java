/*
 * Hosts a CustomWebView inside a pull-to-refresh XRefreshView, with a progress bar, a no-network
 * view and a bridge web client, and loads the url argument when one is given. onCreateView wires a
 * chrome client for progress, title and JavaScript dialogs, and a BridgeWebViewClient whose load
 * success and failure swap the web view and the no-network view through the shared loadFailed
 * flag. A pending login callback kept on the client is saved and restored with instance state, and
 * onResume runs it once the account is logged in. Each reload rebuilds the user agent first, and
 * hiding or showing the fragment pauses or resumes the web view.
 */
package com.miratec.soiree.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.view.xrefreshview.XRefreshView;
import com.miratec.soiree.webview.BridgeWebViewClient;
import com.miratec.soiree.webview.CustomWebView;
import com.miratec.soiree.webview.WVJBWebViewClient;
import com.miratec.xhqapp.R;

@Instrumented
public class WebviewFragment extends Fragment {

    CustomWebView webView;
    XRefreshView refreshView;
    BridgeWebViewClient webClient;
    View noNetView;
    /**
     * Set by onReceivedError and cleared only by a tap on the no-network view; while it is true,
     * onPageFinished leaves the no-network view showing.
     */
    boolean loadFailed = false;
    AccountManager accountManager;
    /**
     * Set from outside; when present, it receives the page title on each title change and again
     * whenever the fragment is shown.
     */
    public TextView titleView;
    /**
     * When true, showing the fragment again reloads the page; this class reads it but never sets
     * it.
     */
    public boolean needsReload = false;
    private String pageTitle;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void updateProgress(int value) {
        // The bar is hidden at 0 and at the maximum of 100 set in onCreateView, and shown in
        // between; for example, 45 shows a bar at 45, while 100 hides it.
        if(value == progressBar.getMax() || value == 0)
            progressBar.setVisibility(View.GONE);
        else
            progressBar.setVisibility(View.VISIBLE);

        progressBar.setProgress(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View main = inflater.inflate(R.layout.webview, null);

        //内容区域

        progressBar = main.findViewById(R.id.webview_progressbar);
        progressBar.bringToFront();
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        accountManager = new AccountManager(getActivity());
        noNetView = main.findViewById(R.id.layoutNoNet);


        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The flag is cleared before reloading so that onPageFinished can hide this view
                // again if the load succeeds.
                loadFailed = false;
                reload();
            }
        });

        webView = main.findViewById(R.id.webview);
        webView.init();
        // hardwareLayer is a field initialised to true at construction, so it already holds its
        // value here even though it is declared further down.
        setWebLayerType(hardwareLayer ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE);

        VdsAgent.setWebChromeClient(webView, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                // Returning true tells the WebView the dialog is handled, and webClient settles
                // the JsResult; webClient is assigned further down this method, before the url
                // argument is loaded.
                webClient.showAlert(view, url, message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                System.out.println("what the hell");
                webClient.showConfirm(view, url, message, result);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A title that is just the end of the current URL, such as a.html for a page at
                // .../a.html, is ignored and the previous title is kept.
                if(!webView.getUrl().endsWith(title)) {
                    pageTitle = title;
                    if (titleView != null) {
                        titleView.setText(pageTitle);
                    }
                }
            }
        });

        refreshView = main.findViewById(R.id.swiper);
        // A refresh starts only from a user pull, which reloads the page; stopRefresh in
        // onPageFinished and onReceivedError ends the spinner.
        refreshView.setAutoRefresh(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        webClient = new BridgeWebViewClient(webView, getActivity(), false) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing it.
                handler.cancel();
            }

            @Override
            public void onBridgeMessage(Object message, WVJBWebViewClient.BridgeCallback callback) {
            }

            @Override
            public void onCanGoBackChanged(boolean canGoBack) {
            }

            @Override
            public void setRefreshEnabled(final boolean enabled) {
                // Views may only be changed on the UI thread, so the change is posted there and
                // can be requested from any thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.setPullRefreshEnable(enabled);
                        refreshView.setEnabled(enabled);
                    }
                });
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                refreshView.stopRefresh();
                if (!loadFailed) {
                    noNetView.setVisibility(View.GONE);
                    loadFailed = false;
                    customWebView.setVisibility(View.VISIBLE);
                }
                // Reported after every finished load, failed or not; the override above ignores
                // it.
                onCanGoBackChanged(customWebView.canGoBack());
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("WebviewFragment", "onReceivedError");
                // The web view is hidden and the flag is set, so a later onPageFinished keeps the
                // no-network view visible.
                customWebView.setVisibility(View.GONE);
                loadFailed = true;
                noNetView.setVisibility(View.VISIBLE);
                refreshView.stopRefresh();
            }
        };

        if (savedInstanceState != null) {
            // Restores a login callback saved by onSaveInstanceState, before the client is
            // attached to the web view.
            webClient.loginCallback = savedInstanceState.getString("loginCallBack");
        }
        webView.setWebViewClient(webClient);
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            // A missing or empty url argument leaves the web view unloaded.
            if (!StringUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        return main;
    }

    public void reload() {
        System.out.println("reload " + this.getClass().getSimpleName() + " " + this);
        // Skipped once the web view is destroyed or the fragment is detached, because getActivity
        // is needed to build the user agent, which is CustomWebView.USER_AGENT, a bar, then
        // HttpHelper's agent.
        if (webView != null && this.isAdded()) {
            webView.getSettings().setUserAgentString(CustomWebView.USER_AGENT + "|" + HttpHelper.getUserAgent(getActivity()));
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        webView.onResume();
        String loginCallBack = webClient.loginCallback;
        // A pending callback runs only once the user is logged in: a value starting with http is
        // loaded as a page, and anything else goes to CallbackDispatcher. The callback is then
        // cleared so it runs once; while logged out, it stays pending for the next resume.
        if (accountManager.getAccount().isLogin() && !StringUtils.isEmpty(
                loginCallBack
        )) {
            if(loginCallBack.startsWith("http")) {
                webView.loadUrl(loginCallBack);
            } else {
                CallbackDispatcher.getInstance().dispatch(loginCallBack);
            }
            webClient.loginCallback = null;
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-empty, under the key that onCreateView reads back.
        if (webClient != null && !StringUtils.isEmpty(webClient.loginCallback)) {
            outState.putString("loginCallBack", webClient.loginCallback);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        // Showing the fragment resumes the web view, restores the last title received and reloads
        // when needsReload is set; hiding it pauses the web view.
        if (!hidden) {
            webView.onResume();
            if (titleView != null)
                titleView.setText(pageTitle);
            if (needsReload)
                reload();
        } else {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before it is destroyed, and the field is nulled
        // so that reload and refreshAccount skip it afterwards.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void refreshAccount(){
        // Calls the page's refreshAccount JavaScript function; this does nothing once the web view
        // has been destroyed.
        if (webView != null)
            webView.loadUrl("javascript:refreshAccount()");
    }

    boolean hardwareLayer = true;

    /**
     * A null paint makes setLayerType use the default layer paint.
     */
    private void setWebLayerType(int type) {
        webView.setLayerType(type, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
