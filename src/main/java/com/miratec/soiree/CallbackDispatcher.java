package com.miratec.soiree;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens app screens from route strings such as "/chat?user_id=7" or "soiree://app/browser?url=...":
 * the path picks the listener registered for it, the query gives its parameters. Routes with no
 * listener are ignored.
 */
public class CallbackDispatcher {
    private static final String TAG = "CallbackDispatcher";
    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    private final Map<String, Listener> listeners = new HashMap<>();
    private Context context;

    public interface Listener {
        void onNavigate(Request request);
    }

    /** One route to open: the parameters of its query and, optionally, extras for the screen. */
    public static class Request {
        private final Context context;
        private final Map<String, String> params;
        private final Bundle extras;

        Request(Context context, Map<String, String> params, Bundle extras) {
            this.context = context;
            this.params = params;
            this.extras = extras;
        }

        /** The context given to init(): the application's, so screens need FLAG_ACTIVITY_NEW_TASK. */
        public Context getContext() {
            return context;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /** Must run before any route is dispatched. */
    public void init(Context context) {
        this.context = context;
    }

    public void register(String path, Listener listener) {
        listeners.put(path, listener);
    }

    public void dispatch(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Listener listener = listeners.get(uri.getPath());
        if (listener == null || uri.isOpaque()) {
            Log.w(TAG, "no route for " + url);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        listener.onNavigate(new Request(context, params, null));
    }

    /** Web links open in the in-app browser ("/browser"); anything else is dispatched as a route. */
    public void open(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            dispatch("/browser?url=" + Uri.encode(url));
        } else {
            dispatch(url);
        }
    }
}
