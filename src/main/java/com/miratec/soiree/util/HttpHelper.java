/*
 * Sends blocking GET and form-encoded POST requests and returns the response body as UTF-8 text,
 * or null on a non-2xx status or an I/O error. get and post look up the current sign-in token and
 * pass it to getWithToken and postWithToken. Those two both go through request, which opens the
 * connection, sets timeouts, the user agent from getUserAgent and the optional token header,
 * writes any body, then reads the response through read. getUserAgent can also be called on its
 * own and reads the account each time.
 */
package com.miratec.soiree.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls to the soiree servers (run them off the main thread). Each answers the body as
 * text, or null when the request failed. The signed-in user's token goes in the "token" header.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    /**
     * Applied separately to connecting and to each read from the stream, so a slow call can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public static String get(Context context, String url) {
        // token(context) is read on each call, so a sign-in or sign-out takes effect on the next
        // request.
        return getWithToken(context, url, token(context));
    }

    public static String post(Context context, String url, Map<String, String> params) {
        return postWithToken(context, url, params, token(context));
    }

    public static String getWithToken(Context context, String url, String token) {
        return request(context, "GET", url, null, token);
    }

    /** Posts the parameters form-encoded. */
    public static String postWithToken(Context context, String url, Map<String, String> params, String token) {
        // Uri.Builder percent-encodes each key and value, and a null value becomes an empty one,
        // so {"a": "x y", "b": null} gives "a=x%20y&b=".
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        String body = form.build().getEncodedQuery();
        // With no parameters getEncodedQuery gives null; the empty string still makes request send
        // a POST body with the form content type.
        return request(context, "POST", url, body == null ? "" : body, token);
    }

    /**
     * The app's part of the user agent: app, version and system, and the sign-in token while signed
     * in, so pages see who is signed in.
     */
    public static String getUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure reading the package info falls back to "1.0" below.
            version = null;
        }
        String agent = "soiree/" + (version == null ? "1.0" : version) + " Android/" + Build.VERSION.RELEASE;
        String token = token(context);
        return StringUtils.isEmpty(token) ? agent : agent + " token/" + token;
    }

    private static String token(Context context) {
        Account account = new AccountManager(context).getAccount();
        // Null when not signed in, which request and getUserAgent both treat as having no token.
        return account.isLogin() ? account.getToken() : null;
    }

    private static String request(Context context, String method, String url, String body, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", getUserAgent(context));
            if (!StringUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // Only the POST path passes a non-null body; GET leaves doOutput off, so no request
            // body is sent.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division accepts the whole 2xx range: 200 and 204 pass, while 304 and 404
            // are logged and answered as null.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, method + " " + url + ": " + connection.getResponseCode());
                return null;
            }
            return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, method + " " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early null returns.
                connection.disconnect();
            }
        }
    }

    /** The whole stream, closed afterwards. */
    public static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read stops returning bytes.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
