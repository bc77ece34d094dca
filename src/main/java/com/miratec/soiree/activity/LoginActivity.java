/*
 * Signs a user in with a phone number and a verification code sent by the server. Tapping send
 * code, or the send action on the phone field, posts the number on a pool thread. An ok reply
 * starts a Timer that disables the button and counts down on it for 60 seconds. Login posts the
 * phone, code and device id; an ok reply updates and saves the stored Account, announces the login
 * by broadcast and returns RESULT_OK. phone and code are read from the inputs on the UI thread
 * before each task starts, and the tasks then read those fields.
 */
package com.miratec.soiree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.DeviceInfo;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
    EditText phoneInput;
    EditText codeInput;
    TextView sendCodeButton;
    TextView loginButton;
    String phone;
    String code;

    private Timer timer;
    /**
     * Seconds left before a new code may be requested; 0 or less means the send button may be
     * enabled. It is volatile because CountdownTask decrements it off the UI thread, while the UI
     * thread reads it.
     */
    private volatile int countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView textView = findViewById(R.id.toolbar_center_title);
        textView.setText(getString(R.string.title_activity_login));
        setupToolbar(toolbar);

        // Defaults the result to cancelled. Only a successful login, or a RESULT_OK passed back
        // through onActivityResult, changes it.
        setResult(Activity.RESULT_CANCELED);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(loginClickListener);
        sendCodeButton = findViewById(R.id.send_code);
        sendCodeButton.setOnClickListener(sendCodeClickListener);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(loginClickListener);
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);

        // The Go action on the code field acts like tapping login, which still checks both inputs.
        codeInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginButton.performClick();
                    ret = true;
                }
                return ret;
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only while both fields are non-empty. The phone watcher below
                // recomputes the same condition.
                loginButton.setEnabled(phoneInput.length() > 0 && codeInput.length() > 0);
            }
        });

        phoneInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The Send action on the phone field moves focus to the code field and
                    // triggers the send-code click, so its empty-phone check still applies.
                    codeInput.requestFocus();
                    sendCodeButton.performClick();
                    ret = true;
                }
                return ret;
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // During a countdown the send button's enabled state is left to CountdownTask, so
                // editing the phone cannot re-enable it early.
                if (countdown <= 0) {
                    sendCodeButton.setEnabled(phoneInput.length() > 0);
                }
                loginButton.setEnabled(phoneInput.length() > 0 && codeInput.length() > 0);
            }
        });
    }

   View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            login();
        }
    };

    View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            // phone is taken from the field here on the UI thread, and SendCodeTask reads this
            // field on its background thread.
            phone = VdsAgent.trackEditTextSilent(phoneInput).toString();
            if (StringUtils.isEmpty(phone)) {
                showToast(R.string.hint_input_phone);
            } else {
                codeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Focus and the keyboard move to the code field before the request starts, so the
                // user can type the code while waiting.
                imm.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);

                new SendCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Checks phone and then code, and shows a toast for the first one that is empty. Only when
     * both are present does it hide the keyboard and start LoginTask.
     */
    private  void login() {
        phone = VdsAgent.trackEditTextSilent(phoneInput).toString();
        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.hint_input_phone);
        } else {
            code = VdsAgent.trackEditTextSilent(codeInput).toString();
            if (StringUtils.isEmpty(code)) {
                showToast(R.string.hint_input_code);
            } else {
                hideSoftInput();
                // The empty String array becomes doInBackground's params, so the cast to String[]
                // there holds.
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled only when the activity is finishing. A pause for another reason
        // leaves the countdown running.
        if (isFinishing() && timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from an activity started from here is passed on to this activity's caller,
        // and this screen closes. Other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class SendCodeTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.please_wait));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the mobile number is sent. The reply is read for a state and, on failure, an
            // optional reason.
            Map<String, String> inparams = new TreeMap<>();
            inparams.put("mobile", phone);
            return HttpHelper.post(LoginActivity.this, "https://app.example/user/p-login.do", inparams);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSendCodeResponse((String) o);
        }

        protected void handleSendCodeResponse(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
            if (StringUtils.isEmpty(response)) {
                showToast(R.string.error_network_failed);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("state").equals("ok")) {
                        // Restarts the countdown at 60. Any earlier timer is cancelled first, so
                        // two timers never decrement countdown at once. The new timer runs at once
                        // and then every 1000 ms.
                        countdown = 60;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.scheduleAtFixedRate(new CountdownTask(), 0, 1000);
                        showToast(R.string.info_code_send);
                    } else {
                        String reason = jsonObject.optString("reason");
                        // Without a reason, the generic send-code error is shown. With one, the
                        // server's text is shown as a message.
                        if (StringUtils.isEmpty(reason)) {
                            showToast(R.string.error_send_code);
                        } else {
                            showMessage(reason);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.error_parse_failed);
                }
            }
        }
    }

    /**
     * Each tick posts the button update to the UI thread and then decrements countdown on the
     * timer thread. Starting from 60, about sixty ticks bring it down. The first UI update that
     * finds it at 0 or less re-enables the button with the resend label and cancels the timer.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdown <= 0) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.label_resend);
                        timer.cancel();
                    } else {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(String.valueOf(countdown) + " S");
                    }
                }
            });
            countdown --;
        }
    };

    class LoginTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.info_logining));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty array from login(). requestLogin ignores it and uses the phone
            // and code fields instead.
            return requestLogin((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleLoginResponse((String)o);
        }

        protected String requestLogin(String... params) {
            Map<String, String> inparams = new TreeMap<>();
            inparams.put("code", code);
            inparams.put("mobile", phone);
            // The device id is sent with the code, as in the bind request of the account chooser.
            inparams.put("deviceId", new DeviceInfo(LoginActivity.this).getDeviceId());
            return HttpHelper.post(LoginActivity.this, "https://app.example/user/p-login-done.do", inparams);
        }

        protected void handleLoginResponse(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
            if (StringUtils.isEmpty(response)) {
                showToast(R.string.error_network_failed);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // handleBindRequired is checked before state. When it returns true, the
                    // response counts as handled and this activity stays open.
                    if (LoginChooserActivity.handleBindRequired(LoginActivity.this, jsonObject)) {
                        return;
                    }
                    if (jsonObject.getString("state").compareTo("ok") == 0) {
                        JSONObject userInfo = jsonObject.getJSONObject("data");
                        AccountManager accountManager = new AccountManager(LoginActivity.this);
                        Account account = accountManager.getAccount();
                        // The stored account is updated from data but saved only after the result
                        // is set. onUserLogin and the user_logined broadcast follow the save, and
                        // finish comes last.
                        account.update(userInfo);

                        showToast(R.string.info_login_succ);
                        setResult(RESULT_OK);

                        account.save(LoginActivity.this);
                        com.miratec.soiree.account.AccountManager.onUserLogin(getApplicationContext(), account.getUserId());
                        sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
                        finish();
                    } else {
                        // A non-ok state shows the server's reason. A missing reason gives an
                        // empty message, since optString returns empty text.
                        String reason = jsonObject.optString("reason");
                        showMessage(reason);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.error_parse_failed);
                }
            }
        }
    }
}
