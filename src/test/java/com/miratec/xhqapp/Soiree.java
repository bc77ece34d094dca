package com.miratec.xhqapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.webview.WVJBWebViewClient;
import com.miratec.soiree.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the soiree screens: a signed-in user, page messages as a page's bridge sends them, WeChat's answers. */
final class Soiree {
    static final String API = "http://app.example/index.php?g=Api&m=systemApi2&a=";

    private Soiree() {
    }

    /** The class of the activity started last, taken off the list, or null. */
    static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Calls an action of the app's API server; answers its "data". */
    static JSONObject api(Context context, String action, String... keysAndValues) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String answer = HttpHelper.post(context, API + action, form);
        assertNotNull(action, answer);
        assertEquals(answer, 1, new JSONObject(answer).getInt("status"));
        return new JSONObject(answer).optJSONObject("data");
    }

    /** Signs xhq001 (user 1001) in on the server and keeps the account as a soiree sign-in does. */
    static String signIn(Context context) throws Exception {
        JSONObject login = api(context, "login", "username", "xhq001", "password", "123456");
        new AccountManager(context).getAccount().parse(new JSONObject()
                .put("user_id", login.getString("id")).put("token", login.getString("token"))
                .put("nick_name", "小红")).save(context);
        return login.getString("id");
    }

    /** What a page's WebViewJavascriptBridge.callHandler(handler, data, callback "cb_1") loads. */
    static boolean send(WebView view, String handler, Object data) throws Exception {
        JSONObject message = new JSONObject().put("data", data).put("callbackId", "cb_1");
        if (handler != null) {
            message.put("handlerName", handler);
        }
        WebViewClient client = org.robolectric.Shadows.shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, WVJBWebViewClient.MESSAGE_URL + Uri.encode(message.toString()));
    }

    /**
     * WeChat's answer to a SendAuth request, sent as WeChat sends it (MMessageActV2 to the app's
     * <package>.wxapi.WXEntryActivity); answers what WXEntryActivity starts.
     */
    static Intent weixin(String transaction, int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + LoginChooserActivity.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, "com.miratec.xhqapp.wxapi.WXEntryActivity"), entry.getComponent());
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.targetActivity);
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        Ui.settle(100);
        return shadowOf(app).getNextStartedActivity();
    }
}
