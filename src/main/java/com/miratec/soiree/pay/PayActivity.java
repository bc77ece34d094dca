/*
 * Lets the user pick one of three payment channels for an order passed in through intent extras.
 * It fetches a charge for that channel from the server and hands the charge data to
 * Pingpp.createPayment, then handles the outcome in onActivityResult. Each channel layout's tag is
 * an index into both checkIcons and channelCodes. The pay button's listener is removed while a
 * charge request is in flight and put back when the response or payment result arrives. Leaving
 * the screen, by back key or the Cancel label, goes through a confirmation dialog.
 */
package com.miratec.soiree.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pingplusplus.android.Pingpp;
import com.miratec.soiree.activity.BaseActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.StringUtils;
import com.miratec.xhqapp.R;

import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Both values come from extras, and onCreate finishes at once if the order number is empty or
     * the amount is not positive.
     */
    String orderSn;
    int totalAmount;

    /**
     * Set only when the charge response has state "ok", and later placed into the result page's
     * query string.
     */
    private String chargeId;

    /**
     * Indexes 0 to 2 match the layout tags and the order of channelCodes.
     */
    ImageView[] checkIcons = new ImageView[3];
    /**
     * -1 means no channel is chosen. onCreate clicks the tag-0 layout, so 0 is selected before the
     * user touches anything.
     */
    int selectedChannel = -1;

    /**
     * Defaults to "1" unless the "type" extra is present. It is sent with the charge request and
     * also decides whether cancelling opens the order list.
     */
    String orderType = "1";

    private String[] channelCodes = new String[]{"wx","alipay","upacp"};

    View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The previous icon is unchecked before the new one is checked, so only one stays
            // checked. For example, with 0 selected, tapping tag 2 unchecks icon 0, sets
            // selectedChannel to 2 and checks icon 2.
            if(selectedChannel != -1){
                checkIcons[selectedChannel].setImageResource(R.drawable.cb_unchecked);
            }
            selectedChannel = (int)v.getTag();
            checkIcons[selectedChannel].setImageResource(R.drawable.cb_checked);
        }
    };

    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Clearing the listener stops a second charge request from starting while this one is
            // running.
            findViewById(R.id.pay_button).setOnClickListener(null);
            // The channel code is captured before the task starts, so changing the selection
            // mid-request does not change what is sent.
            final String channel = channelCodes[selectedChannel];
            new AsyncTask<String,Void,String>() {

                @Override
                protected String doInBackground(String... params) {
                    return requestCharge(params);
                }

                @Override
                protected void onPostExecute(String s) {
                    onChargeResult(s);
                }

                protected String requestCharge(String... params) {
                    String url = String.format("https://www.eventapp.example/pay/getCharge.do?unionOrderSn=%s&channel=%s&type=%s",orderSn,channel,orderType);
                    return HttpHelper.get(PayActivity.this,url);
                }

                protected void onChargeResult(String result) {
                    super.onPostExecute(result);
                    // The listener is restored whatever the result, including an empty response.
                    findViewById(R.id.pay_button).setOnClickListener(payClickListener);
                    if(!StringUtils.isEmpty(result)){
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            // A missing "state" or "data" throws and ends in the parse-error
                            // toast. When the state is not "ok", the server's "reason" is shown
                            // instead.
                            if(resultObj.getString("state").equals("ok")){
                                JSONObject dataObj = resultObj.getJSONObject("data");
                                chargeId = dataObj.getString("id");
                                // The whole "data" string goes to the payment SDK, and its outcome
                                // comes back through onActivityResult.
                                Pingpp.createPayment(PayActivity.this,resultObj.getString("data"));
                            }
                            else{
                                showToast(resultObj.optString("reason"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.error_parse_failed);
                        }
                    }
                    System.out.println(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        orderSn = getIntent().getStringExtra("unionOrderSn");
        totalAmount = getIntent().getIntExtra("totalShouldPayMoney",0);
        if(getIntent().hasExtra("type"))
            orderType = getIntent().getStringExtra("type");
        // Validation runs before any view wiring, so an invalid order never builds the channel
        // list.
        if(StringUtils.isEmpty(orderSn) || totalAmount <= 0){
            finish();
            return;
        }

        setupToolbar();

        findViewById(R.id.pay_button).setOnClickListener(payClickListener);
        View weiXinLayout = findViewById(R.id.weixin_layout);
        // The int tags are boxed to Integer, and the click listener casts them back to indices.
        weiXinLayout.setTag(0);
        weiXinLayout.setOnClickListener(channelClickListener);

        View aliPayLayout = findViewById(R.id.alipay_layout);
        aliPayLayout.setTag(1);
        aliPayLayout.setOnClickListener(channelClickListener);

        View unionPayLayout = findViewById(R.id.union_layout);
        unionPayLayout.setTag(2);
        unionPayLayout.setOnClickListener(channelClickListener);

        checkIcons[0] = (ImageView)findViewById(R.id.cb1);
        checkIcons[1] = (ImageView)findViewById(R.id.cb2);
        checkIcons[2] = (ImageView)findViewById(R.id.cb3);

        // Preselects the first channel through the same listener a real tap would use.
        findViewById(R.id.weixin_layout).performClick();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleView = findViewById(R.id.toolbar_center_title);
        setupToolbar(toolbar);
        titleView.setText(R.string.title_activity_pay);
        TextView cancelView = findViewById(R.id.toolbar_left_title);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(R.string.cancel);
        // The caller sees a cancelled result by default, and nothing in this activity changes it.
        setResult(Activity.RESULT_CANCELED);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        TextView priceTextView = (TextView)findViewById(R.id.price_text);
        // The price line is the currency string, then the amount formatted by
        // StringUtils.formatMoney, then a yuan suffix.
        priceTextView.setText(getString(R.string.rmb) + StringUtils.formatMoney(totalAmount) + "元");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key and the Cancel label both only show
        // this dialog. The activity closes only through the OK button.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Touching outside the dialog does not dismiss it, but the back key still can, because the
        // dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.findViewById(R.id.text_dialog_title).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.text_dialog_content)).setText(R.string.inform_cancel_pay);
        ((TextView) dialog.findViewById(R.id.text_dialog_content)).setMovementMethod(new ScrollingMovementMethod());
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Only order type "1" opens the order list page before finishing, and other types
                // simply close.
                if(orderType.equals("1")){
                    Intent intent = new Intent(PayActivity.this,WebActivity.class);
                    intent.putExtra("url",String.format("https://www.eventapp.example/action/pay/order_list.html?status=%s","1"));
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay button is re-enabled for every result code, including non-OK ones.
        findViewById(R.id.pay_button).setOnClickListener(payClickListener);
        // Result codes other than RESULT_OK are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            // On "success", the result page opens keyed by chargeId, the pay-success broadcast
            // goes out, and the activity finishes.
            if (result.equals("success")) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", String.format("https://www.eventapp.example/action/pay/pay_result.html?chargeID=%s", chargeId));
                startActivity(intent);
                sendBroadcast(new Intent("com.miratec.soiree.pay_succ"));
                finish();
            } else {
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                // On "cancel", only a toast is shown. Any other result shows a failure toast and
                // prints the result with its error and extra messages.
                if (result.equals("cancel")) {
                    StringUtils.showToast(this, "支付已取消");
                } else {
                    StringUtils.showToast(this, "支付失败");
                    System.out.println(result + "\n" + errorMsg + "\n" + extraMsg);
                }
            }
        }
    }
}
