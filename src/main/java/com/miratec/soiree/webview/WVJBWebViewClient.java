package com.miratec.soiree.webview;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page bridge. On every finished page it puts window.WebViewJavascriptBridge into the page;
 * the page's callHandler(name, data, callback) loads "wvjbscheme://__WVJB_QUEUE_MESSAGE__/?" plus
 * the message as JSON ({"handlerName", "data", "callbackId"}), which is taken here instead of
 * loaded, and handed to the handler of that name, or to onBridgeMessage() when no handler has the
 * name. A handler's answer goes back to the page's callback.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJBWebViewClient";
    public static final String MESSAGE_URL = "wvjbscheme://__WVJB_QUEUE_MESSAGE__/?";

    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,cbs={};window.WebViewJavascriptBridge={callHandler:function(h,d,cb){var m={handlerName:h,data:d};"
            + "if(cb){m.callbackId='cb_'+(++n);cbs[m.callbackId]=cb;}var f=document.createElement('iframe');"
            + "f.style.display='none';f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);},"
            + "_handleResponse:function(id,d){var cb=cbs[id];delete cbs[id];if(cb)cb(d);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    /** Answers a page message. */
    public interface BridgeCallback {
        void onResult(Object data);
    }

    /** Handles the messages sent under one handler name. */
    public interface Handler {
        void handle(Object data, BridgeCallback callback);
    }

    private final WebView webView;
    private final Map<String, Handler> handlers = new HashMap<>();

    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public void registerHandler(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Messages for which no handler is registered. */
    public void onBridgeMessage(Object data, BridgeCallback callback) {
        Log.w(TAG, "no handler for bridge message " + data);
        callback.onResult(null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BRIDGE_JS);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(MESSAGE_URL)) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(Uri.decode(url.substring(MESSAGE_URL.length())));
            Object data = message.opt("data");
            BridgeCallback callback = responder(message.optString("callbackId", null));
            Handler handler = handlers.get(message.optString("handlerName"));
            if (handler != null) {
                handler.handle(data, callback);
            } else {
                onBridgeMessage(data, callback);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message " + url);
        }
        return true;
    }

    private BridgeCallback responder(final String callbackId) {
        return new BridgeCallback() {
            @Override
            public void onResult(Object data) {
                if (callbackId != null) {
                    webView.loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                            + JSONObject.quote(callbackId) + ","
                            + (data instanceof String ? JSONObject.quote((String) data) : JSONObject.wrap(data)) + ")");
                }
            }
        };
    }
}
