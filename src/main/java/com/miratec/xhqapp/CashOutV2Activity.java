/*
 * Cash-out form that shows the balance passed in by the launching intent. On confirm it checks
 * that all five text fields are filled and asks for confirmation in a dialog. It then posts the
 * amount and bank details, together with the user's id and token, to the addtxorder endpoint. The
 * view fields come from the binder called in onCreate, and both tappable views route to one
 * onClick that switches on view id. A successful reply shows a toast and closes the screen; any
 * other reply leaves the form open.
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
import com.miratec.xhqapp.utils.ToastHelper;

import cz.msebera.android.httpclient.Header;

public class CashOutV2Activity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.moneyEditText)
    EditText moneyEditText;
    @Bind(R.id.bankEditText)
    EditText bankEditText;
    @Bind(R.id.cardNoEditText)
    EditText cardNoEditText;
    @Bind(R.id.nameEditText)
    EditText nameEditText;
    @Bind(R.id.phoneNumberEditText)
    EditText phoneNumberEditText;
    @Bind(R.id.balanceMoneyTextView)
    TextView balanceMoneyTextView;
    @Bind(R.id.cashOutRecord)
    TextView cashOutRecord;
    @Bind(R.id.confirmCashOutBtn)
    Button confirmCashOutBtn;

    /**
     * Read from the intent extra; it stays 0.0 when there is no intent or no extra.
     */
    private double balance = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_v2);
        // Binding must follow setContentView so that the views exist; the fields above are null
        // until then.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        initView(intent);
    }

    private void initView(Intent intent) {
        if(intent != null) {
            // A missing extra yields 0.0. The text uses String.valueOf, so 1500.5 shows as
            // "1500.5" and 100 shows as "100.0".
            balance = intent.getDoubleExtra("balance", 0.0);
            balanceMoneyTextView.setText(getString(R.string.balance_and_max_money_per_format, String.valueOf(balance)));
        }
    }

    @OnClick({R.id.cashOutRecord, R.id.confirmCashOutBtn})
    @Instrumented
    public void onClick(View v) {
        // Reports the tap to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cashOutRecord:
                Intent intent = new Intent(this, CashOutRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.confirmCashOutBtn:
                final String inputMoney = moneyEditText.getText().toString();
                final String bank = bankEditText.getText().toString();
                final String cardNo = cardNoEditText.getText().toString();
                final String name = nameEditText.getText().toString();
                final String phoneNumber = phoneNumberEditText.getText().toString();

                // Any one empty field blocks the request; fields are checked for emptiness only.
                if (TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(cardNo) ||
                        TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNumber)) {
                    // Error tip with no listener: OK only dismisses it, and Cancel is hidden.
                    showTipsDialog(false, getString(R.string.cash_out_v2_error_tips), null);
                }else {
                    // The strings are captured when the button is tapped, so edits made while the
                    // dialog is open are not sent.
                    showTipsDialog(true, getString(R.string.confirm_cash_out_tips), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            requestAddTxOrder(inputMoney, bank, cardNo, name, phoneNumber);
                        }
                    });
                }
                break;
        }
    }

    private void showTipsDialog(boolean doPositiveClick, String msg, DialogInterface.OnClickListener onClickListener){
        // Cancel always dismisses with no action. OK runs onClickListener, or only dismisses when
        // that is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(android.R.string.ok), onClickListener);
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called only after show(), because the dialog's buttons are set up when it
        // is first shown. Hiding Cancel turns the dialog into a one-button notice.
        if(!doPositiveClick)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }

    private void requestAddTxOrder(String money, String bank, String cardNo, String name, String phoneNumber) {
        RequestParams params = new RequestParams();

        BaseApplication baseApplication = (BaseApplication)getApplication();
        // The application's id and token tie the request to the signed-in user.
        params.put("user_id", baseApplication.getUid());
        params.put("token", baseApplication.getToken());

        // The values go out as the raw typed strings; no conversion to numbers happens here.
        params.put("price", money);
        params.put("bank_name", bank);
        params.put("bank_num", cardNo);
        params.put("name", name);
        params.put("tel", phoneNumber);

        showProgressDialog(true);

        AppClient.post("addtxorder", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // AppClient.isSuccess judges the reply body. When it returns false, the activity
                // stays open with the form as typed.
                boolean isSuccess = AppClient.isSuccess(getApplicationContext(), responseString);
                if(isSuccess) {
                    ToastHelper.show(getApplicationContext(), R.string.cash_out_success);
                    finish();
                }
            }
        });

    }
}
