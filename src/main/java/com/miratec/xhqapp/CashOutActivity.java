/*
 * Lets the user withdraw money from their balance. onCreate reads the balance passed in the
 * starting intent and shows it. A tap on confirm checks the typed amount against that balance and
 * asks for confirmation. Only after that does it post the amount to the server, together with the
 * user id and token held by the application object. Every message, from validation tips to the
 * success note, goes through one dialog builder that can hide its cancel button, and the record
 * link opens the withdrawal history screen.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class CashOutActivity extends BaseActivity {
    @Bind(R.id.moneyEditText)
    EditText moneyEditText;
    @Bind(R.id.balanceMoneyTextView)
    TextView balanceMoneyTextView;
    @Bind(R.id.cashOutRecord)
    TextView cashOutRecord;
    @Bind(R.id.confirmCashOutBtn)
    Button confirmCashOutBtn;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds the value the intent passed. It stays 0 when there is no intent, and then every amount
     * of 1 or more fails the balance check.
     */
    private double balance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null and this line
        // throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        initView(intent);
    }

    /**
     * 初始化控件
     */
    private void initView(Intent intent) {
        if (intent != null) {
            // A missing extra yields 0. The balance is turned into text with String.valueOf, so a
            // balance of 50 appears as "50.0".
            balance = intent.getDoubleExtra("balance", 0);
            balanceMoneyTextView.setText(getString(R.string.balance_and_max_money_per_format, String.valueOf(balance)));
        }
    }

    @OnClick({R.id.cashOutRecord, R.id.confirmCashOutBtn})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.cashOutRecord:
                Intent intent = new Intent(CashOutActivity.this, CashOutRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.confirmCashOutBtn:
                String inputMoney = moneyEditText.getText().toString();
                // Checks run in this order: empty, number, range, then balance. The first one that
                // fails shows a tip with only an OK button and stops.
                if (TextUtils.isEmpty(inputMoney)) {
                    showTipsDialog(false, getString(R.string.input_cash_out_money_tips), null);
                    return;
                }

                // The input is parsed as a decimal. For example, "12.5" passes the 1 to 10000
                // inclusive range and then must not exceed balance; text that is no number, such as
                // ".", gets the empty input's tip.
                Double money;
                try {
                    money = Double.valueOf(inputMoney);
                } catch (NumberFormatException e) {
                    showTipsDialog(false, getString(R.string.input_cash_out_money_tips), null);
                    return;
                }
                if (money < 1 || money > 10000) {
                    showTipsDialog(false, getString(R.string.money_out_of_range_tips), null);
                    return;
                }

                if (money > balance) {
                    showTipsDialog(false, getString(R.string.balance_not_enough_tips), null);
                    return;
                }

                // Reached only after all four checks pass. The request reads the field again at
                // the moment OK is tapped, so it sends the typed text rather than the parsed
                // number; for example, "12.50" is sent as "12.50".
                showTipsDialog(true, getString(R.string.confirm_cash_out_tips), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        requestAddTxOrder(moneyEditText.getText().toString());
                    }
                });
                break;
        }
    }

    /**
     * doPositiveClick decides whether the cancel button stays; with false only OK is shown. A null
     * onClickListener makes OK just close the dialog.
     */
    private void showTipsDialog(boolean doPositiveClick, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(msg);

        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, onClickListener);

        String negativeText = getString(android.R.string.cancel);
        // The cancel listener only reports the tap to VdsAgent; the dialog closes by itself, as it
        // does for any of its buttons.
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons during show, so getButton must come after show; called
        // earlier it returns null.
        if (!doPositiveClick) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }

    /**
     * 提现
     */
    private void requestAddTxOrder(String money) {
        RequestParams params = new RequestParams();
        BaseApplication baseApplication = (BaseApplication) getApplication();
        params.put("user_id", baseApplication.getUid());
        params.put("token", baseApplication.getToken());
        params.put("price", money);

        // The progress dialog opened here is closed in onSuccess. On failure the status and
        // response go to requestFailure instead.
        showProgressDialog(true);
        AppClient.post("addtxorder", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // When isSuccess is false, the progress dialog is already closed and no dialog is
                // shown here, so the screen stays open with the amount still typed in.
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    // The success note has only an OK button, and OK closes this activity.
                    showTipsDialog(false, getString(R.string.cash_out_success), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // 关闭当前页面
                            finish();
                        }
                    });
                }
            }
        });
    }
}
