/*
 * Shows two accounts side by side and lets the user pick which one to keep before force-binding
 * them. onCreate reads a token, an account JSON string and a user id from the intent, wires the
 * two rows and starts a GET for both accounts' details. The response fills the rows, checks the
 * first one and reveals the container. selectedIndex is changed by the row click listener and is
 * sent as the location field when the bind button posts. On success the stored Account is updated
 * and saved, the login is announced by broadcast, and the activity returns RESULT_OK.
 */
package com.miratec.soiree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.DeviceInfo;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.xhqapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChooseAccountActivity extends BaseActivity {

    /**
     * Raw JSON text of a login response. Only its data object is read, as a fallback when the bind
     * response carries no data.
     */
    private String account;
    private String token;
    private String userId;

    /**
     * Index into checkBoxes of the chosen row: 0 for myAccountView and 1 for bindAccountView. It
     * is sent unchanged as the location field of the bind request.
     */
    private int selectedIndex;
    private View myAccountView;
    private View bindAccountView;
    /**
     * Holds the checkbox image of each row, in the same order as the row tags, so a tag can index
     * it directly.
     */
    private ImageView[] checkBoxes = new ImageView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView textView = toolbar.findViewById(R.id.toolbar_center_title);
        textView.setText(R.string.title_activity_choose_account);
        setupToolbar(toolbar);

        // Sets the default result to cancelled. Leaving through the back arrow or system back
        // therefore reports RESULT_CANCELED; only a successful bind replaces it with RESULT_OK.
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

        // All three extras are read later from background threads. userId names the account to
        // bind to, and token authorizes both requests.
        token = getIntent().getStringExtra("token");
        account = getIntent().getStringExtra("account");
        userId = getIntent().getStringExtra("userID");

        bindViews();
        loadBindUserInfo();
    }

    private void bindViews() {
        bindAccountView = findViewById(R.id.bind_account);
        myAccountView = findViewById(R.id.my_account);

        // The checkbox ids come from the easeui library's R class, so each row layout must contain
        // a view with that id.
        checkBoxes[0] = myAccountView.findViewById(com.hyphenate.easeui.R.id.checkbox);
        checkBoxes[1] = bindAccountView.findViewById(com.hyphenate.easeui.R.id.checkbox);

        // the tag is the index into checkBoxes
        myAccountView.setTag(0);
        bindAccountView.setTag(1);

        myAccountView.setOnClickListener(accountClickListener);
        bindAccountView.setOnClickListener(accountClickListener);

        findViewById(R.id.bind).setOnClickListener(bindClickListener);
    }

    View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Tapping the row that is already selected does nothing. Otherwise the old box is
            // unchecked before selectedIndex moves. For example, with 0 selected, tapping the
            // tag-1 row unchecks checkBoxes[0], sets selectedIndex to 1 and checks checkBoxes[1].
            int i = (Integer) v.getTag();
            if (i != selectedIndex) {
                checkBoxes[selectedIndex].setImageResource(R.drawable.cb_unchecked);
                selectedIndex = i;
                checkBoxes[selectedIndex].setImageResource(R.drawable.cb_checked);
            }
        }
    };

    /**
     * Fetches both accounts' details for toBindUserId on a pool thread while a progress dialog is
     * shown. Only an ok state fills the rows and makes the container visible.
     */
    private void loadBindUserInfo() {
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getString(R.string.loading));
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // userId is inserted into the query as it stands, without URL encoding.
                String url = String.format("https://app.example/user/getBindUserInfo.do?toBindUserId=%s", userId);
                return HttpHelper.getWithToken(ChooseAccountActivity.this, url, token);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResponse((String) o);
            }

            protected void handleResponse(String response) {
                super.onPostExecute(response);
                hideProgressDialog();
                // An empty or null body is reported as a network failure. A body that is not JSON,
                // or that lacks state, data or either user object, ends in the parse-error toast.
                if (StringUtils.isEmpty(response)) {
                    showToast(R.string.error_network_failed);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any state other than ok is ignored silently: no message is shown and the
                        // container is never made visible.
                        if (jsonObject.getString("state").equals("ok")) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            // bind_user fills the tag-0 row and to_bind_user fills the tag-1 row,
                            // so location 0 picks bind_user and location 1 picks to_bind_user.
                            showAccountInfo(data.getJSONObject("bind_user"), myAccountView);
                            showAccountInfo(data.getJSONObject("to_bind_user"), bindAccountView);

                            // The first row starts checked, matching selectedIndex 0. The row
                            // listener relies on these two agreeing when it unchecks the old box.
                            checkBoxes[0].setImageResource(R.drawable.cb_checked);
                            selectedIndex = 0;

                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.error_parse_failed);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fills one row from an account object. optString and optInt give empty text or 0 for missing
     * keys, so a partial object still renders. The name line uses the first of two labels only
     * when user_type is exactly mobile. money is an int passed to StringUtils.formatMoney before
     * the currency suffix is added.
     */
    private void showAccountInfo(JSONObject accountInfo, View container) {
        String type = accountInfo.optString("user_type").equals("mobile")? "手机用户": "微信用户";
        ((TextView) container.findViewById(R.id.account)).setText(type + "：" + accountInfo.optString("name"));
        String info = "身份：" + accountInfo.optString("identity") + "\n";
        info += "我的推荐人：" + accountInfo.optString("superior") + "\n";
        info += "我的推广大使：" + accountInfo.optString("follower") + "人\n";
        info += "可提现金额：" + StringUtils.formatMoney(accountInfo.optInt("money")) + "元\n";
        info += "订单量：" + accountInfo.optString("order_count") + "单\n";
        info += "可用优惠券：" + accountInfo.optString("coupon_count") + "张";
        ((TextView) container.findViewById(com.hyphenate.easeui.R.id.info)).setText(info);
    }

    /**
     * Posts the bind with the target user, the chosen location and this device's id, authorized by
     * token.
     */
    View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog(getString(R.string.loading));
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    Map<String, String> inparams = new HashMap<>();
                    inparams.put("toBindUserId", userId);
                    inparams.put("location", String.valueOf(selectedIndex));
                    inparams.put("deviceId", new DeviceInfo(ChooseAccountActivity.this).getDeviceId());
                    return HttpHelper.postWithToken(ChooseAccountActivity.this, "https://app.example/user/p-force-bind.do",
                            inparams, token);
                }

                @Override
                protected void onPostExecute(Object o) {
                    handleResponse((String) o);
                }

                protected void handleResponse(String response) {
                    super.onPostExecute(response);
                    hideProgressDialog();
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("state").equals("ok")) {
                                // data is read with optJSONObject, so a missing data key gives
                                // null and the fallback below is used instead of an exception.
                                JSONObject data = jsonObject.optJSONObject("data");
                                AccountManager accountManager = new AccountManager(ChooseAccountActivity.this);
                                Account storedAccount = accountManager.getAccount();
                                if (data != null) {
                                    storedAccount.update(data).save(ChooseAccountActivity.this);
                                } else {
                                    // Fallback: refreshes the stored account from the data object
                                    // of the account extra. A missing or malformed extra throws
                                    // and ends in the parse-error toast.
                                    storedAccount.update(new JSONObject(account).getJSONObject("data"))
                                            .save(ChooseAccountActivity.this);
                                }
                                // Runs only after the account has been updated and saved, so
                                // onUserLogin is given the id read from the refreshed account.
                                com.miratec.soiree.account.AccountManager.onUserLogin(getApplicationContext(), storedAccount.getUserId());

                                showToast(R.string.bind_succ);
                                // Announces the login to any receiver of this action. RESULT_OK
                                // then tells the caller the bind succeeded.
                                sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A failed bind shows the server's reason text. This may be empty,
                                // since optString returns empty text when reason is absent.
                                String reason = jsonObject.optString("reason");
                                showMessage(reason);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.error_parse_failed);
                        }
                    } else {
                        showToast(R.string.error_network_failed);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
}
