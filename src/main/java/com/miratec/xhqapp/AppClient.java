/*
 * Static helpers that send GET, form POST and JSON POST requests, build absolute API and in-app
 * page addresses, and check or unwrap the server's JSON envelope. Request methods turn a relative
 * API action name into a full address via getAbsoluteUrl; getWithFullUrl skips that step. Page
 * addresses carry a suid derived from the user id and the current date, so they change from day to
 * day. isSuccess shows a toast on every failure path. fetchData calls isSuccess first, then
 * returns the envelope's data as a string.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miratec.xhqapp.utils.ToastHelper;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

public class AppClient {
    /**
     * A single client shared by every request method, so its settings apply to all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 发送GET请求
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            LogHelper.logI("http get params:" + params.toString());
        }
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getWithFullUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            LogHelper.logI("http get params:" + params.toString());
        }
        client.get(url, params, responseHandler);
    }

    /**
     * post请求
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            LogHelper.logI("http post params:" + params.toString());
        }
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * post请求(json字符串)
     */
    public static void postJson(Context context, String url,
                                StringEntity httpEntity, AsyncHttpResponseHandler responseHandler) {
        if (httpEntity != null) {
            LogHelper.logI("http post json entity:" + httpEntity.toString());
        }
        // The entity is sent unchanged with content type application/json, and the context is
        // passed through to the client.
        client.post(context, getAbsoluteUrl(url), httpEntity, "application/json", responseHandler);
    }

    /**
     * 相对路径转绝对路由
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        // The relative name becomes the action parameter value on the fixed API base. A value
        // starting with "http" is treated as already absolute and returned unchanged.
        String url = "http://app.example/index.php?g=Api&m=systemApi2&a=" + relativeUrl;
        if (relativeUrl.startsWith("http")) {
            url = relativeUrl;
        }
        LogHelper.logI("absoluteUrl:" + url);
        return url;
    }

    public static String getArticleUrl(String uid) {
        return getAppUrl("article", "index", uid, null);
    }

    public static String getReceiveCardUrl(String uid) {
        return getAppUrl("Index", "receiveCard", uid, null);
    }

    public static String getAppUrl(String m, String a, String uid, String id) {
        String s = "";
        // A null or empty id adds no id parameter.
        if (!TextUtils.isEmpty(id)) {
            s = "&id=" + id;
        }

        Calendar calendar = Calendar.getInstance();
        String md5Str = String.format(Locale.getDefault(), "%d%s%02d%02dYOUR_SALT", calendar.get(Calendar.YEAR), uid, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        LogHelper.logI("getAppUrl md5Str:" + md5Str);
        // Module and action fill the m and a parameters, followed by the optional id and the daily
        // suid.
        String url = String.format(Locale.getDefault(), "http://app.example//index.php?g=App&m=%s&a=%s%s&suid=%s",
                m
                , a
                , s
                , getSUid(uid));
        LogHelper.logI("shareUrl:" + url);
        return url;
    }

    public static String getMyNoticeUrl(String uid) {
        return getAppUrl("Notice", "my_notice", uid, null);
    }

    public static String getSUid(String uid) {
        Calendar calendar = Calendar.getInstance();
        // The hashed text is year, uid, month and day, then a fixed suffix. Calendar months start
        // at 0, so the month is raised by one and zero-padded: for uid "42", month index 2 and day
        // 5, the text after the year reads "420305".
        String md5Str = String.format(Locale.getDefault(), "%d%s%02d%02dYOUR_SALT", calendar.get(Calendar.YEAR), uid, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        LogHelper.logI("getAppUrl md5Str:" + md5Str);
        String suid = null;
        try {
            // The plain uid follows the hash. suid stays null if Utils.makeMD5String throws
            // NoSuchAlgorithmException.
            suid = Utils.makeMD5String(md5Str) + uid;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return suid;
    }

    public static String fetchData(Context context, String responseString) {
        String jsonData = null;
        // When isSuccess fails, the method returns null without parsing further; isSuccess has
        // already shown a toast. A successful envelope whose data is null also yields null.
        if (AppClient.isSuccess(context, responseString)) {
            try {
                Gson gson = new GsonBuilder().create();
                ResponseData responseData = gson.fromJson(responseString, ResponseData.class);
                if (responseData.getData() != null) {
                    // String data is returned as is; objects and arrays are written back to JSON
                    // text for the caller to parse into its own type.
                    jsonData = (responseData.getData() instanceof String
                            ? String.valueOf(responseData.getData())
                            : gson.toJson(responseData.getData()));
                }
            } catch (JsonSyntaxException e) {
                LogHelper.logI(e.toString());
                ToastHelper.show(context, R.string.request_failed2);
            }
        }

        return jsonData;
    }

    public static boolean isSuccess(Context context, String responseString) {
        // Starts true; only the failure paths below clear it.
        boolean successful = true;
        LogHelper.logI("responseString:" + responseString);
        Gson gson = new GsonBuilder().create();
        try {
            ResponseData responseData = gson.fromJson(responseString, ResponseData.class);
            // An empty body parses to null and counts as a failed request.
            if (responseData == null || responseData.getStatus() != 1) {
                // Shows the server's own message when the envelope carries an error object;
                // otherwise a generic failure text.
                if (responseData != null && responseData.getError_response() != null) {
                    String s = responseData.getError_response().getMsg();
                    ToastHelper.show(context, s);
                    // Error code 1007 also sets the stored uid and token to empty strings in the
                    // default shared preferences.
                    if (responseData.getError_response().getCode() == 1007) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        sp.edit().putString("uid", "").putString("token", "").apply();
                    }
                } else {
                    ToastHelper.show(context, R.string.request_failed);
                }
                successful = false;
            }
        } catch (JsonSyntaxException e) {
            LogHelper.logI(e.toString());
            try {
                // If the first envelope type does not fit the JSON, a second shape is tried, whose
                // message sits one level deeper under getMsgX. Only when both parses fail is the
                // response treated as unparseable.
                ResponseData2 responseData = gson.fromJson(responseString, ResponseData2.class);
                if (responseData.getStatus() != 1) {
                    if (responseData.getError_response() != null) {
                        String s = responseData.getError_response().getMsgX().getMsg();
                        ToastHelper.show(context, s);
                    } else {
                        ToastHelper.show(context, R.string.request_failed);
                    }
                    successful = false;
                }
            } catch (JsonSyntaxException e1) {
                LogHelper.logI(e1.toString());
                ToastHelper.show(context, R.string.request_failed2);
                successful = false;
            }
        }

        return successful;
    }
}
