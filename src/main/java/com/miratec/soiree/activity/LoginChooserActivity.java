/*
 * Offers two ways to sign in and reports the outcome to the caller through the activity result.
 * Phone login opens LoginActivity for a result. WeChat login sends an SDK authorization request;
 * the code comes back through onNewIntent and is posted with the device id from a background task.
 * The reply either opens a bind screen, saves the account and registers push, or shows the
 * server's reason. The result stays RESULT_CANCELED until a phone login, a bind screen or a WeChat
 * login succeeds.
 */
package com.miratec.soiree.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.DeviceInfo;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.StringUtils;
import com.miratec.xhqapp.R;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginChooserActivity extends BaseActivity {
    private static final String TAG = LoginChooserActivity.class.getName();

    /**
     * Read when onCreate runs, both to create the API object and to register the app, so it must
     * be set before this activity is created.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI wxApi;
    /**
     * Written by onNewIntent just before requestWxLogin runs, and read from the background thread
     * of that task.
     */
    private String wxCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_chooser);
        // The default result: leaving through back or the toolbar reports cancel, and only the
        // success paths replace it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitle("");

        TextView centerTitle = findViewById(R.id.toolbar_center_title);
        centerTitle.setText(R.string.title_activity_login);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.btn_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(LoginChooserActivity.this, LoginActivity.class);
                startActivityForResult(intent, 36);
            }
        });

        findViewById(R.id.btn_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // wxApi is assigned at the end of onCreate, and clicks are only dispatched after
                // onCreate returns, so it is never null here.
                if (!wxApi.isWXAppInstalled()) {
                    showToast(R.string.weixin_not_installed);
                } else {
                    // The authorization code for this request is handled in onNewIntent, which
                    // reacts only when the intent carries isFromWx.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    req.transaction = "login";
                    wxApi.sendReq(req);
                }
            }
        });

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID,
                true);
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the phone login started above and 366 is a bind screen started by
        // handleBindRequired. An OK from either closes the chooser with OK; any other result
        // leaves it open.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 366 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        if (intent.getBooleanExtra("isFromWx", false)) {
            wxCode = intent.getStringExtra("code");
            Log.d(TAG, "code received");
            requestWxLogin();
        }
    }

    private void requestWxLogin() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // A TreeMap keeps the parameters sorted by key, so "code" always comes before
                // "deviceId".
                Map<String, String> param = new TreeMap<>();
                param.put("code", wxCode);
                param.put("deviceId", new DeviceInfo(LoginChooserActivity.this).getDeviceId());
                String url = "https://www.shop.example/weixin/sso/login.do";
                return HttpHelper.post(LoginChooserActivity.this, url, param);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request. handleLoginResponse hides the dialog
                // before any parsing, so every outcome removes it.
                showProgressDialog(getString(R.string.retrieving_account_information));
            }

            @Override
            protected void onPostExecute(String s) {
                handleLoginResponse(s);
            }

            protected void handleLoginResponse(String response) {
                super.onPostExecute(response);
                hideProgressDialog();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The bind check comes first: a response that asks for binding returns
                        // here without its state being examined.
                        if (handleBindRequired(LoginChooserActivity.this, json)) {
                            return;
                        }

                        // Needs an exact "ok". If state is missing, the else branch runs and shows
                        // the reason, which optString returns as empty when absent.
                        if (json.has("state") && json.getString("state").compareTo("ok") == 0) {
                            AccountManager accountManager = new AccountManager(LoginChooserActivity.this);
                            Account account = accountManager.getAccount();
                            // Fills the stored account from "data" and saves it, then registers
                            // push under the new token before finishing.
                            account.parse(json.getJSONObject("data")).save(LoginChooserActivity.this);
                            AccountManager.registerPush(getApplicationContext(), account.getToken());
                            showToast(R.string.info_login_succ);
                            finishLogin();
                        } else {
                            String errorResp = json.optString("reason");
                            showMessage(errorResp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.error_login_failed);
                    }
                } else {
                    showToast(R.string.error_login_failed);
                }
            }

        }.execute();
    }

    /**
     * Returns true only when bind_state is explicitly false and type is "mobile" or "weixin"; an
     * absent bind_state counts as true. The token comes from data under Account.TOKEN_KEY and
     * stays empty when data is absent, and the whole response is passed on as "account". For
     * example, {"bind_state":false,"type":"mobile"} opens BindActivitty with request 366, which
     * onActivityResult handles. Any other type returns false, so the caller goes on to its state
     * check.
     */
    public static boolean handleBindRequired(Context context, JSONObject jsonObject) {
        boolean bindState = jsonObject.optBoolean("bind_state", true);
        if (!bindState && !StringUtils.isEmpty(jsonObject.optString("type"))) {
            String bindType = jsonObject.optString("type");
            JSONObject data = jsonObject.optJSONObject("data");
            String token = "";
            if (data != null) {
                token = data.optString(Account.TOKEN_KEY);
            }
            if (bindType.equals("mobile")) {
                Intent intent = new Intent(context, BindActivitty.class);
                intent.putExtra("token", token);
                intent.putExtra("account", jsonObject.toString());
                ((Activity) context).startActivityForResult(intent, 366);
                return true;
            } else if (bindType.equals("weixin")) {
                Intent intent = new Intent(context, BindWeixinActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("account", jsonObject.toString());
                ((Activity) context).startActivityForResult(intent, 366);
                return true;
            }
        }
        return false;
    }

    /**
     * The result is set before finish so the caller receives OK. The broadcast is the login action
     * that MainActivity's receiver reacts to.
     */
    private void finishLogin() {
        setResult(RESULT_OK);
        sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
        finish();
    }
}
