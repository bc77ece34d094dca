package com.miratec.soiree.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miratec.soiree.util.HttpHelper;

/**
 * The web view of the soiree pages: JavaScript and DOM storage on, and a user agent of
 * USER_AGENT + "|" + HttpHelper's agent (rebuilt by the screens on every reload).
 */
public class CustomWebView extends WebView {
    /** Tells the pages that they run inside the app. */
    public static final String USER_AGENT = "SoireeApp";

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(USER_AGENT + "|" + HttpHelper.getUserAgent(context));
    }

    /** For a page inside a tab: no scroll bars, and pages come from the cache when they can. */
    public void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
