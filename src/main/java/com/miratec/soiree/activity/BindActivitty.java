/*
 * Lets a user who signed in by WeChat bind a phone number. The send-code button posts the number
 * alone, and the bind button posts the number, the code and the device id under the login token
 * from the extras. Both go through Task, which shows the progress dialog while it runs and reads
 * the server's "state" and "reason" answer. After a bind, the stored account becomes the login
 * answer's "data" with the bind answer's "data" laid over it. It is then saved, push is registered
 * under its token, user_logined is broadcast and the screen finishes with RESULT_OK.
 */
package com.miratec.soiree.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.DeviceInfo;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Binds a phone number to an account signed in by WeChat that has none (LoginChooserActivity,
 * bind type "mobile"): extras "token" and "account" (the login answer). The code is sent like a
 * phone login's; on success the account is saved and signed in, and the result is RESULT_OK.
 */
public class BindActivitty extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private String token;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set first so that leaving by back or the toolbar, or after a failed bind, reports
        // RESULT_CANCELED; only a successful bind changes it.
        setResult(RESULT_CANCELED);
        // Token of the WeChat sign-in; every bind request is sent with it, but the code request is
        // not.
        token = getIntent().getStringExtra("token");
        // The raw login answer as JSON text; it is parsed only after the bind succeeds, and its
        // "data" becomes the base of the saved account.
        account = getIntent().getStringExtra("account");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_center_title)).setText(R.string.title_activity_bind);
        setupToolbar(toolbar);
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        ((TextView) findViewById(R.id.btn_login)).setText(R.string.title_activity_bind);
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneInput.length() == 0) {
                    showToast(R.string.hint_input_phone);
                } else {
                    // Only the phone is needed to ask for a code; the number is read here on the
                    // main thread and handed to the task as params[0].
                    new Task(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneInput.getText().toString());
                }
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneInput.length() == 0) {
                    showToast(R.string.hint_input_phone);
                } else if (codeInput.length() == 0) {
                    showToast(R.string.hint_input_code);
                } else {
                    hideSoftInput();
                    // Phone as params[0] and code as params[1], the order doInBackground reads
                    // them in when bind is true.
                    new Task(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            phoneInput.getText().toString(), codeInput.getText().toString());
                }
            }
        });
    }

    /** Sends the code (bind false) or binds the phone (bind true). */
    class Task extends AsyncTask<String, Void, String> {
        private final boolean bind;

        Task(boolean bind) {
            this.bind = bind;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(String... params) {
            // TreeMap keeps the form's fields in name order whatever order they are put in.
            Map<String, String> form = new TreeMap<>();
            form.put("mobile", params[0]);
            if (!bind) {
                // Asking for a code uses the same request as a phone login and is sent without the
                // token.
                return HttpHelper.post(BindActivitty.this, "https://app.example/user/p-login.do", form);
            }
            form.put("code", params[1]);
            form.put("deviceId", new DeviceInfo(BindActivitty.this).getDeviceId());
            // Binding carries the login token, so the phone is tied to the account that signed in
            // by WeChat.
            return HttpHelper.postWithToken(BindActivitty.this, "https://app.example/user/p-bind-mobile.do", form, token);
        }

        @Override
        protected void onPostExecute(String response) {
            // Hidden first so the dialog closes on every outcome, including each failure path
            // below.
            hideProgressDialog();
            // A null or empty answer is taken as a network failure; nothing else happens and the
            // user may tap again.
            if (StringUtils.isEmpty(response)) {
                showToast(R.string.error_network_failed);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                if (!"ok".equals(json.optString("state"))) {
                    showMessage(json.optString("reason"));
                } else if (!bind) {
                    showToast(R.string.info_code_send);
                } else {
                    Account userAccount = new AccountManager(BindActivitty.this).getAccount();
                    JSONObject login = new JSONObject(account);
                    // parse drops whatever was stored and keeps the login answer's "data". update
                    // then lays the bind answer's "data" over it, so its keys win, and a null
                    // "data" leaves the login's as they are. save writes the result to the account
                    // prefs.
                    userAccount.parse(login.optJSONObject("data")).update(json.optJSONObject("data")).save(BindActivitty.this);
                    // Must run after save, because it reads the stored account back to get the
                    // token it registers push with.
                    AccountManager.onUserLogin(getApplicationContext(), userAccount.getUserId());
                    sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
                    showToast(R.string.bind_succ);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                // Any failure here, including bad JSON in either answer, ends as a parse-failed
                // toast; the screen stays open and its result stays RESULT_CANCELED.
                e.printStackTrace();
                showToast(R.string.error_parse_failed);
            }
        }
    }
}
