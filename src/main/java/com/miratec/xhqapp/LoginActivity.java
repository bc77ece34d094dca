/*
 * Each sign-in path calls a different AppClient method but hands over the same kind of observer
 * from signInObserver, so all of them meet in onSignedIn. That method records the user in
 * BaseApplication, uploads the device token when needed and asks check_register where to go next.
 * WeChat sign-in spans two visits: requestWxAuth opens the WeChat app, and the auth code comes
 * back through onNewIntent, which trades it for an access token. The SMS button is locked by a
 * 60-second countdown that starts only once the server confirms the send, and onDestroy cancels
 * it.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.LoginEntity;
import com.miratec.xhqapp.data.WXAccessTokenEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.login.RegisterStepTwoActivity;
import com.miratec.xhqapp.utils.ToastUtil;
import com.miratec.xhqapp.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sign-in by phone and SMS code, by username and password, or by WeChat. Every way ends in
 * check_register: a registered account is stored and the screen returns to the app; an account
 * that is not registered yet goes on to RegisterStepTwoActivity with uid and token in memory only
 * (that screen stores them once registration succeeds).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both to register with the WeChat API and in the access token exchange.
     */
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    /**
     * The WeChat auth code, handed back by the WeChat callback activity to this screen (single top).
     */
    public static final String EXTRA_WX_CODE = "code";
    /**
     * send_sms type of a login code (RegisterStepTwoActivity sends 1 for its registration code).
     */
    private static final int SMS_TYPE_LOGIN = 2;

    EditText phoneEditText;
    EditText codeEditText;
    /**
     * Besides its click listener, this button is relabelled and locked by TimeCount.
     */
    Button sendSmsButton;
    EditText usernameEditText;
    EditText passwordEditText;

    // 发送短信的倒计时对象
    private TimeCount timeCount = new TimeCount(60000, 1000);
    private BaseApplication baseApplication;
    /**
     * Created in onCreate with the app id; requestWxAuth registers the app on it just before each
     * auth request.
     */
    private IWXAPI wxApi;
    // Started as a new (or cleared) task there is no screen below to return to.
    private boolean startedAsNewTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        phoneEditText = findViewById(R.id.edit_phone);
        codeEditText = findViewById(R.id.edit_code);
        sendSmsButton = findViewById(R.id.send_code);
        usernameEditText = findViewById(R.id.edit_username);
        passwordEditText = findViewById(R.id.edit_password);
        sendSmsButton.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_password_login).setOnClickListener(this);
        findViewById(R.id.btn_wx_login).setOnClickListener(this);

        baseApplication = (BaseApplication) getApplication();
        // Either flag alone is enough; backToApp then opens MainActivity before finishing.
        startedAsNewTask = (getIntent().getFlags()
                & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0;
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with a non-empty code continues the WeChat sign-in; other new intents are
        // ignored.
        String wxCode = intent.getStringExtra(EXTRA_WX_CODE);
        if (!TextUtils.isEmpty(wxCode)) {
            wxLogin(wxCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch the views of a destroyed screen.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.send_code:
                String phoneNumber = phoneEditText.getText().toString();
                // The number is checked first, so no request goes out for an invalid one.
                if (!Utils.isPhoneNumber(phoneNumber)) {
                    ToastUtil.show(this, R.string.tips_phone_number_error);
                    return;
                }
                sendSms(phoneNumber);
                break;
            case R.id.btn_login:
                attemptPhoneLogin();
                break;
            case R.id.btn_password_login:
                attemptPasswordLogin();
                break;
            case R.id.btn_wx_login:
                requestWxAuth();
                break;
        }
    }

    /**
     * Nobody is signed in here, so no user id or token is sent (Retrofit leaves null fields out).
     */
    private void sendSms(String phoneNumber) {
        getAppClient().sendSms(
                SMS_TYPE_LOGIN, null, null, phoneNumber,
                new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<Map>() {
                    @Override
                    public void onNext(Map map) {
                        String str = getString(R.string.request_failed);
                        if (map != null) {
                            Object status = map.get("status");
                            // Gson turns JSON numbers in an untyped Map into Double, hence the
                            // instanceof test; status 1 counts as sent and starts the countdown.
                            if (status instanceof Double && (Double) status == 1) {
                                str = getString(R.string.send_sms_success);
                                timeCount.start();
                            }
                            Object msg = map.get("msg");
                            // A non-empty server message replaces the default text, whatever the
                            // status.
                            if (msg instanceof String && !TextUtils.isEmpty((String) msg)) {
                                str = (String) msg;
                            }
                        }
                        ToastUtil.show(LoginActivity.this, str);
                    }
                }));
    }

    /**
     * Counts down in whole ticks: onTick keeps the button locked and shows the seconds left, and
     * onFinish restores the label and enables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendSmsButton.setText(R.string.login_method_title2);
            sendSmsButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendSmsButton.setEnabled(false);
            // Integer division drops the fraction, so 59500 ms left shows 59.
            sendSmsButton.setText(getString(R.string.login_method_title1, millisUntilFinished / 1000));
        }
    }

    private void attemptPhoneLogin() {
        String phoneNumber = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        // The phone is checked before the code, so a bad number is reported first.
        if (!Utils.isPhoneNumber(phoneNumber)) {
            ToastUtil.show(this, R.string.tips_phone_number_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.tips_code_empty);
            return;
        }
        // A wrong code comes back as a server error, whose message the failure toast shows.
        getAppClient().loginPhone(phoneNumber, code, signInObserver());
    }

    private void attemptPasswordLogin() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, R.string.tips_username_error);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, R.string.tips_password_empty);
            return;
        }
        // Both fields must be non-empty before any request is made.
        getAppClient().login(username, password, signInObserver());
    }

    private void requestWxAuth() {
        // Without the WeChat app nothing can receive the request, so the user only gets a toast.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, R.string.tips_weixin_not_installed);
            return;
        }
        wxApi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for the user's profile; the state value comes back with
        // the code.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        wxApi.sendReq(req);
    }

    /**
     * Trades the auth code for WeChat's access token, keeps the refresh token and signs in with
     * save_wx_info2.
     */
    private void wxLogin(String code) {
        getAppClient().snsOauth2AccessToken(WX_APP_ID, WX_APP_SECRET, code,
                new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<WXAccessTokenEntity>() {
                    @Override
                    public void onNext(WXAccessTokenEntity wxAccessTokenEntity) {
                        // The refresh token is saved with apply, which writes in the background;
                        // the access token is used once here and not stored.
                        baseApplication.getSharedPreferences().edit()
                                .putString(BaseApplication.KEY_WX_REFRESH_TOKEN,
                                        wxAccessTokenEntity.getRefresh_token())
                                .apply();
                        // A TreeMap keeps the parameters sorted by key.
                        Map<String, Object> params = new TreeMap<>();
                        params.put("access_token", wxAccessTokenEntity.getAccess_token());
                        params.put("openid", wxAccessTokenEntity.getOpenid());
                        getAppClient().saveWxInfo(params, signInObserver());
                    }
                }));
    }

    private AppDisposableObserver<LoginEntity> signInObserver() {
        return new AppDisposableObserver<>(this, new AppObserverOnNextListener<LoginEntity>() {
            @Override
            public void onNext(LoginEntity loginEntity) {
                // A null entity counts as a failed request with an empty message.
                if (loginEntity == null) {
                    requestFailed("");
                } else {
                    onSignedIn(loginEntity);
                }
            }
        });
    }

    private void onSignedIn(LoginEntity loginEntity) {
        // The uid and token must be in place first, because uploadDeviceToken and checkRegister
        // read them back from the application.
        baseApplication.setUserInfo(loginEntity);
        uploadDeviceToken();
        getAppClient().checkRegister(baseApplication.getUid(), baseApplication.getToken(),
                new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<Map>() {
                    @Override
                    public void onNext(Map map) {
                        // Boolean.TRUE.equals accepts only a JSON true; a missing key, false or a
                        // string all lead to registration.
                        if (map != null && Boolean.TRUE.equals(map.get("registered"))) {
                            baseApplication.writeUserInfo();
                            backToApp();
                        } else {
                            // This screen stays open underneath the registration step.
                            startActivity(new Intent(LoginActivity.this, RegisterStepTwoActivity.class));
                        }
                    }
                }));
    }

    /**
     * Once per device: without a response listener a failed upload shows nothing and the next
     * sign-in tries again.
     */
    private void uploadDeviceToken() {
        String deviceToken = baseApplication.getDeviceToken();
        // Skips when there is no device token yet or it was already uploaded.
        if (TextUtils.isEmpty(deviceToken) || baseApplication.isDeviceTokenUploaded()) {
            return;
        }
        getAppClient().uploadDeviceToken(baseApplication.getUid(), baseApplication.getToken(), deviceToken,
                new AppDisposableObserver<>(null,
                new AppObserverOnNextListener<Boolean>() {
                    @Override
                    public void onNext(Boolean uploaded) {
                        // Any reply other than an explicit false, null included, marks the token
                        // as uploaded.
                        if (!Boolean.FALSE.equals(uploaded)) {
                            baseApplication.setDeviceTokenUploaded(true);
                        }
                    }
                }));
    }

    private void backToApp() {
        // With no screen below, a fresh MainActivity task replaces this one; otherwise finishing
        // returns to the screen that asked for sign-in.
        if (startedAsNewTask) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
