/*
 * Shows an order's payment preview in a list and sends the chosen payment through one of three
 * payment SDKs. The order arrives as JSON in the launching intent and is parsed once in onCreate.
 * The parsed order is shared with the list adapter, which is also given this activity. A tap on
 * the pay button posts the order id and a method flag to the server's pay endpoint. The returned
 * data goes to Alipay on a worker thread, to the WeChat entry activity, or to UnionPay, and most
 * results come back through mHandler or onActivityResult into showPayTipsDialog.
 */
package com.miratec.xhqapp;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.miratec.xhqapp.data.AliPayResult;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.ToastHelper;
import com.miratec.xhqapp.wxapi.WXPayEntryActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class PayPreviewActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built in onCreate from the parsed order and given this activity for two of its constructor
     * arguments.
     */
    PayPreviewListRecyclerViewAdapter payPreviewListRecyclerViewAdapter;
    /**
     * Parsed from the orderEntity intent extra; read later for the order id sent to the server and
     * for the cart ids checked after a success.
     */
    OrderEntity orderEntity;
    /**
     * WeChat API handle, created and registered with an app id in onCreate.
     */
    IWXAPI iwxapi;
    Gson gson = new GsonBuilder().create();

    /**
     * The what value of messages posted from the Alipay worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Equal to SDK_PAY_FLAG, but the two never meet, since one tags handler messages and the other
     * tags activity results.
     */
    private static final int REQUEST_CODE_WX_PAY = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:{
                    // The pay call may return while the screen is closing, and then no dialog is
                    // shown.
                    if (isViewFinishing()) {
                        return;
                    }
                    // msg.obj is the map returned by payV2 and set in startAliPay.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    String errorMsg = payResult.getMemo();
                    // Any status other than 9000 and 6001 shows a failure dialog. For example, an
                    // empty memo shows tips_pay_failed, and a non-empty memo shows that memo text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPayTipsDialog(true, getString(R.string.tips_pay_success));
                    } else {
                        // Status 6001 ends here with no dialog at all.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            return;
                        } else if (TextUtils.isEmpty(errorMsg)) {
                            showPayTipsDialog(false, getString(R.string.tips_pay_failed));
                        } else {
                            showPayTipsDialog(false, errorMsg);
                        }
                        // 其他值就可以判断为支付失败，或者系统返回的错误
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_preview);
        // Must follow setContentView, so that the recyclerView id can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Follows setSupportActionBar, so an action bar exists for the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String orderEntityString = getIntent().getStringExtra("orderEntity");
        // Gson returns null for a null or empty extra, which leaves orderEntity null for the
        // adapter.
        orderEntity = gson.fromJson(orderEntityString, OrderEntity.class);
        payPreviewListRecyclerViewAdapter = new PayPreviewListRecyclerViewAdapter(this, this, orderEntity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(payPreviewListRecyclerViewAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below reads extras, so a missing intent ends handling before any branch or
        // the super call.
        if (data == null) {
            LogHelper.logE("pay preview activity onActivityResult data == null");
            return;
        }
        switch (requestCode) {
            // Only RESULT_OK is examined. errCode defaults to -2 when it is absent, and -2 is only
            // logged.
            case REQUEST_CODE_WX_PAY: {
                switch (resultCode) {
                    case RESULT_OK: {
                        int errCode = data.getIntExtra("errCode", -2);
                        String errStr = data.getStringExtra("errStr");
                        // 0 shows success, -1 shows failure with errStr as the message, -2 is
                        // logged, and any other code is ignored.
                        switch (errCode) {
                            case 0:
                                showPayTipsDialog(true, getString(R.string.tips_pay_success));
                                break;
                            case -1:
                                showPayTipsDialog(false, errStr);
                                break;
                            case -2:
                                LogHelper.logI("errCode:" + errCode + ", errStr:" + errStr);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Any other request code, including the UnionPay control's reply, is handled by its
            // pay_result string.
            default: {
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    // A success reply without result_data is still shown as a failure.
                    if (data.hasExtra("result_data")) {
                        showPayTipsDialog(true, getString(R.string.tips_pay_success));
                    } else {
                        showPayTipsDialog(false, getString(R.string.tips_pay_failed));
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    showPayTipsDialog(false, getString(R.string.tips_pay_failed));
                } else if (str.equalsIgnoreCase("cancel")) {
                    // Cancel only shows a toast, so the user stays on this screen.
                    ToastHelper.show(this, R.string.tips_pay_cancel);
                }
                // Only this branch passes the result on to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Finishes this activity after opening OrderActivity, so Back does not return to the payment
     * screen.
     */
    private void startOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses between two dialogs. A success whose cart holds an item with id 939 gets its own
     * title, message and two MainActivity buttons. Everything else gets a tip dialog showing msg,
     * whose OK opens OrderActivity.
     */
    private void showPayTipsDialog(boolean isSuccess, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        if (isSuccess) {
            boolean has939 = false;
            // A null order or null cart skips the search, so the plain dialog is used.
            if (orderEntity != null && orderEntity.getCartdata() != null) {
                List<OrderEntity.CartdataEntity> cartdataEntities = orderEntity.getCartdata();
                for (OrderEntity.CartdataEntity cartdataEntity : cartdataEntities) {
                    String id = cartdataEntity.getId();
                    // The literal comes first, so a null id compares false instead of throwing.
                    if ( "939".equals(id)) {
                        has939 = true;
                        break;
                    }
                }
            }
            // Neither button here finishes this activity; each one starts MainActivity on a chosen
            // tab.
            if (has939) {
                builder.setTitle(getString(R.string.title_pay_success));
                builder.setMessage(getString(R.string.tips_pay_double_eleven));
                String positiveText = getString(R.string.title_go_my_income);
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PayPreviewActivity.this, MainActivity.class);
                        intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.TAG_MY_INCOME);
                        startActivity(intent);
                    }
                });
                String negativeText = getString(R.string.title_go_home);
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PayPreviewActivity.this, MainActivity.class);
                        intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.TAG_HOME);
                        startActivity(intent);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning here keeps the plain dialog below from also being built.
                return;
            }
        }
        // Reached for every failure and for a success without the 939 item, with msg shown
        // unchanged.
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(msg);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startOrderActivity();
            }
        });
        String negativeText = getString(android.R.string.cancel);
        // The handler is empty because the button is hidden right after the dialog is shown.
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        //遮盖取消按钮
        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns the button only once the dialog has been shown, so hiding it must come
        // after dialog.show().
        btn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only taps from the weixinPayBtn view id are handled, and that view's Integer tag chooses
        // the payment method.
        switch (v.getId()) {
            case R.id.weixinPayBtn: {
                Object tag = v.getTag();
                // A missing or non-Integer tag makes the tap do nothing.
                if (tag instanceof Integer) {
                    int flag = (Integer) tag;
                    requestPay(orderEntity.getOrderid(), flag);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts the order id, with flag as style, to the pay endpoint. On success the flag picks the
     * SDK again: 1 for Alipay, 2 for WeChat, 4 for UnionPay. Any other flag gets no action after
     * the request.
     */
    private void requestPay(final String orderId, final int flag) {
        // Every flag takes this single default branch, so the request is the same for all methods.
        switch (flag) {
            default: {
                RequestParams params = new RequestParams();
                params.put("orderid", orderId);
                params.put("style", flag);
                // Shown before the request. onSuccess hides it first, and a failure is handed to
                // requestFailure.
                showProgressDialog(true);
                AppClient.post("pay", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        requestFailure(statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        showProgressDialog(false);
                        // An empty string from fetchData means no payment is launched.
                        String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                        if (!TextUtils.isEmpty(dataString)) {
                            switch (flag) {
                                case 1: {
                                    startAliPay(dataString);
                                    break;
                                }
                                case 2: {
                                    startWXPayEntryActivity(dataString);
                                    break;
                                }
                                case 4: {
                                    if (!TextUtils.isEmpty(dataString)) {
                                        // For UnionPay the payload is parsed as a JSON object, and
                                        // only its tn entry is used. For example, {"tn":"abc"}
                                        // starts UnionPay with abc.
                                        Map map = gson.fromJson(dataString, Map.class);
                                        if (map.containsKey("tn")) {
                                            startUnionPay(String.valueOf(map.get("tn")));
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void startAliPay(final String orderInfo) {

        // The pay call runs on a new thread. Its result map returns to the main thread as an
        // SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask aliPay = new PayTask(PayPreviewActivity.this);
                Map<String, String> result = aliPay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startWXPayEntryActivity(String wxPayEntityString) {
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        intent.putExtra("wxPayEntity", wxPayEntityString);
        // The reply is read in onActivityResult under REQUEST_CODE_WX_PAY.
        startActivityForResult(intent, REQUEST_CODE_WX_PAY);
    }

    /**
     * Passes the server's tn to the UnionPay assistant with server mode 00. The reply is handled
     * in the default branch of onActivityResult.
     */
    private void startUnionPay(String tn) {
        String serverMode = "00";
        UPPayAssistEx.startPay(this, null, null, tn, serverMode);
    }


}
