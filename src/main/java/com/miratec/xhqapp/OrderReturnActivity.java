/*
 * Screen for returning an order. It reads the order as JSON from the launching intent and shapes
 * its form by the order status. On confirm it posts either a refund request (status "0") or the
 * return shipment's courier and tracking number (status "1" or "2"). Both requests send the user
 * id and token from BaseApplication. On a success reply they show a tip whose OK button opens
 * OrderReturnDetailActivity with the same order JSON and closes this screen.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.OrderEntity;

import cz.msebera.android.httpclient.Header;

public class OrderReturnActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title0TextView)
    TextView title0TextView;
    @Bind(R.id.editText1)
    EditText editText1;
    @Bind(R.id.editText2)
    EditText editText2;
    @Bind(R.id.title9TextView)
    TextView title9TextView;
    @Bind(R.id.layout1LinearLayout)
    LinearLayout layout1LinearLayout;
    @Bind(R.id.sureButton)
    Button sureButton;
    /**
     * Order parsed from the "orderEntity" extra; the click handler and startDetailActivity rely on
     * onCreate having set it.
     */
    OrderEntity orderEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The extra carries the order as JSON and is parsed with the gson instance inherited from
        // BaseActivity.
        String orderEntityString = getIntent().getStringExtra("orderEntity");
        LogHelper.logI("OrderPreviewActivity orderEntityJsonString:" + orderEntityString);
        orderEntity = gson.fromJson(orderEntityString, OrderEntity.class);

        // Status "0" hides the courier form and the button sends a refund request. "1" and "2"
        // show the form for shipment details. Any other status closes the screen at once, since
        // onViewClicked has no branch for it.
        String orderStatus = orderEntity.getOrder_status();
        if ("0".equals(orderStatus)) {
            title0TextView.setText(R.string.tips_activity_order_return_0);
            layout1LinearLayout.setVisibility(View.GONE);
            title9TextView.setText(R.string.tips_activity_order_return_9);
            sureButton.setText(R.string.title_btn_1);
        } else if ("1".equals(orderStatus) || "2".equals(orderStatus)) {
            title0TextView.setText(R.string.tips_activity_order_return_1);
            layout1LinearLayout.setVisibility(View.VISIBLE);
            title9TextView.setText(R.string.tips_activity_order_return_9_1);
            sureButton.setText(R.string.title_btn_2);
        } else {
            this.finish();
        }
    }

    @OnClick(R.id.sureButton)
    public void onViewClicked() {
        String orderStatus = orderEntity.getOrder_status();
        if ("0".equals(orderStatus)) {
            String cartdataKey = "0";
            if (orderEntity.getCartdata().size() > 1) {
                cartdataKey = "1";
            }
            editRefundLog(orderEntity.getId(), cartdataKey, orderEntity.getTotalprice(), 1);
        } else if ("1".equals(orderStatus) || "2".equals(orderStatus)) {
            String expressCompany = editText1.getText().toString();
            String expressNum = editText2.getText().toString();
            // Both courier fields must be non-empty. Otherwise a tip is shown whose OK button does
            // nothing, and no request is sent.
            if (!TextUtils.isEmpty(expressCompany) && !TextUtils.isEmpty(expressNum)) {
                String cartdataKey = "0";
                if (orderEntity.getCartdata().size() > 1) {
                    cartdataKey = "1";
                }
                addRefundExpress(orderEntity.getId(), cartdataKey, expressCompany, expressNum);
            } else {
                showTipsDialog(getString(R.string.tips_activity_order_return_13), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
    }

    /**
     * Posts edit_Refund_Log with the user's id and token, the order id, cart key, total and type;
     * onViewClicked passes 1 as the type. On a success reply it hides the progress dialog and
     * shows a tip that leads to the detail screen. Failures go to requestFailure.
     */
    private void editRefundLog(String orderId, String cartdataKey, String total, int type) {
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token", String.valueOf(((BaseApplication) getApplication()).getToken()));
        params.put("order_id", orderId);
        params.put("cartdata_key", cartdataKey);
        params.put("total", total);
        params.put("type", type);
        AppClient.post("edit_Refund_Log", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // isSuccess decides from the reply text alone; when it returns false, nothing more
                // happens here.
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    String tips = getString(R.string.tips_activity_order_return_10);
                    showTipsDialog(tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDetailActivity();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as editRefundLog, but posts add_refund_express with the courier and tracking
     * number the user typed, and shows a different success tip.
     */
    private void addRefundExpress(String orderId, String cartdataKey, String expressCompany, String expressNum) {
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token", String.valueOf(((BaseApplication) getApplication()).getToken()));
        params.put("order_id", orderId);
        params.put("cartdata_key", cartdataKey);
        params.put("express_company", expressCompany);
        params.put("express_num", expressNum);
        AppClient.post("add_refund_express", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    String tips = getString(R.string.tips_activity_order_return_10_1);
                    showTipsDialog(tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDetailActivity();
                        }
                    });
                }
            }
        });
    }

    /**
     * Serializes orderEntity back to JSON under the "orderEntity" key that
     * OrderReturnDetailActivity reads. It then finishes, so going back skips this form.
     */
    private void startDetailActivity() {
        Intent intent = new Intent(OrderReturnActivity.this, OrderReturnDetailActivity.class);
        Gson gson = new GsonBuilder().create();
        String orderEntityString = gson.toJson(orderEntity);
        intent.putExtra("orderEntity", orderEntityString);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a single-button tip. The negative button is created but hidden after show, which
     * leaves only OK with the given listener.
     */
    private void showTipsDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderReturnActivity.this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(msg);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, onClickListener);
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        // Showing a dialog for a finishing activity can fail, and a reply may arrive after the
        // user has left, so the dialog is skipped in that case.
        if (!this.isFinishing()) {
            dialog.show();
            // getButton returns the button only after the dialog is shown, so hiding it has to
            // follow show().
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }
}
