/*
 * Shows the progress of an order return. onCreate parses the order passed as JSON, then
 * getRefundInfo posts get_refund_info, and nextAction parses the reply into an
 * OrderReturnDetailEntity. When the first record has type "0" and status "2", getRefundExpress
 * first fetches the courier name and number and stores them on the entity. Otherwise the entity
 * goes straight to updateView, which fills the two step titles, the times and the second detail
 * line. Empty replies and JSON syntax errors end in requestFailed.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.data.OrderReturnDetailEntity;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderReturnDetailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title11TextView)
    TextView title11TextView;
    @Bind(R.id.subtitle11TextView)
    TextView subtitle11TextView;
    @Bind(R.id.detail1TextView)
    TextView detail1TextView;
    @Bind(R.id.title12TextView)
    TextView title12TextView;
    @Bind(R.id.subtitle12TextView)
    TextView subtitle12TextView;
    @Bind(R.id.detail2TextView)
    TextView detail2TextView;
    OrderEntity orderEntity;
    Map<String, Integer> stringMap = createMap();// 状态码对应的展示字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        String orderEntityString = getIntent().getStringExtra("orderEntity");
        LogHelper.logI("OrderPreviewActivity orderEntityJsonString:" + orderEntityString);
        // gson is inherited from BaseActivity; the extra holds the JSON that
        // OrderReturnActivity.startDetailActivity writes.
        orderEntity = gson.fromJson(orderEntityString, OrderEntity.class);

        // The same key OrderReturnActivity sent: "1" for more than one cart entry, else "0".
        getRefundInfo(orderEntity.getId(),
                orderEntity.getCartdata().size() > 1 ? "1" : "0");
    }

    /**
     * Fills the views from the first record of the list only; a null entity or a null or empty
     * list leaves the layout untouched. For type "0" with status "2", the second detail line shows
     * a fixed text plus, on a new line, the express info set by getRefundExpress. Every other pair
     * gets the default texts.
     */
    private void updateView(OrderReturnDetailEntity orderReturnDetailEntity) {
        if (null != orderReturnDetailEntity) {
            List<OrderReturnDetailEntity.ListEntity> listEntityList =
                    orderReturnDetailEntity.getList();
            if (null != listEntityList && listEntityList.size() != 0) {
                OrderReturnDetailEntity.ListEntity firstListEntity = listEntityList.get(0);
                String type = firstListEntity.getType();
                String status = firstListEntity.getStatus();
                if ("0".equals(type) && "2".equals(status)) {
                    title11TextView.setText(R.string.tips_activity_order_return_11_1);
                    title12TextView.setText(R.string.tips_activity_order_return_12_10);
                    detail2TextView.setText(getString(R.string.tips_activity_order_return_12_2)
                            + '\n' + orderReturnDetailEntity.getExpressInfo());
                } else {
                    title11TextView.setText(R.string.tips_activity_order_return_11);
                    title12TextView.setText(R.string.tips_activity_order_return_12);
                    detail2TextView.setText(getString(R.string.tips_activity_order_return_12_));
                }

                // Both step subtitles show the same time, taken from the first record and
                // formatted by Utils.formatDateTime.
                String timeString = firstListEntity.getTime();
                subtitle11TextView.setText(Utils.formatDateTime(timeString));
                subtitle12TextView.setText(Utils.formatDateTime(timeString));
            }
        }
    }

    /**
     * Maps code strings to string resource ids in a TreeMap. Keys match only as exact text, so "2"
     * and "20" are different keys, and only "2" is present.
     */
    private Map<String, Integer> createMap() {
        Map<String, Integer> map = new TreeMap<>();
        map.put("00", R.string.tips_activity_order_return_12_0);
        map.put("01", R.string.tips_activity_order_return_12_1);
        map.put("02", R.string.tips_activity_order_return_12_2);
        map.put("10", R.string.tips_activity_order_return_12_3);
        map.put("11", R.string.tips_activity_order_return_12_4);
        map.put("2", R.string.tips_activity_order_return_12_5);
        map.put("30", R.string.tips_activity_order_return_12_6);
        map.put("31", R.string.tips_activity_order_return_12_7);
        map.put("40", R.string.tips_activity_order_return_12_8);
        map.put("41", R.string.tips_activity_order_return_12_9);
        return map;
    }

    /**
     * orderId is final because the reply handler passes it on to nextAction, which needs it for
     * the follow-up express request.
     */
    private void getRefundInfo(final String orderId, final String cartdataKey) {
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token", String.valueOf(((BaseApplication) getApplication()).getToken()));
        params.put("order_id", orderId);
        params.put("cartdata_key", cartdataKey);
        // The progress dialog shown here is hidden at the start of onSuccess.
        showProgressDialog(true);
        AppClient.post("get_refund_info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // fetchData pulls the data part from the reply. When that comes back empty,
                // requestFailed is called with an empty message and no view is updated.
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                if (TextUtils.isEmpty(dataString)) {
                    requestFailed("");
                } else {
                    nextAction(dataString, orderId);
                }
            }
        });
    }

    /**
     * Parses the data text and chooses between refreshing at once and fetching shipment info
     * first. Malformed text is caught as JsonSyntaxException and reported, while text that parses
     * to null changes nothing.
     */
    private void nextAction(String dataString, final String orderId) {
        try {
            Type type = new TypeToken<OrderReturnDetailEntity>() {}.getType();
            final OrderReturnDetailEntity orderReturnDetailEntity =
                    gson.fromJson(dataString, type);

            if (null != orderReturnDetailEntity) {
                List<OrderReturnDetailEntity.ListEntity> listEntityList =
                        orderReturnDetailEntity.getList();
                if (null != listEntityList && listEntityList.size() > 0) {
                    OrderReturnDetailEntity.ListEntity firstListEntity =
                            listEntityList.get(0);
                    String type1 = firstListEntity.getType();
                    String status = firstListEntity.getStatus();
                    // 此状态需先获取物流信息再刷新界面
                    if ("0".equals(type1) && "2".equals(status)) {
                        getRefundExpress(orderReturnDetailEntity, orderId);
                        // Returning here leaves updateView to the express reply, so the view is
                        // filled once, with the express info already on the entity.
                        return;
                    }
                }

                updateView(orderReturnDetailEntity);
            }
        } catch (JsonSyntaxException e) {
            requestFailed(e);
        }
    }

    /**
     * Posts get_refund_express with the order id under the key "id" rather than "order_id". A
     * missing "name" or "num" key leaves that part empty. The two parts are joined by
     * order_express_company_and_num_format into the entity's express info before updateView runs.
     */
    private void getRefundExpress(final OrderReturnDetailEntity orderReturnDetailEntity,
                                  String orderId) {
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token", String.valueOf(((BaseApplication) getApplication()).getToken()));
        params.put("id", orderId);
        showProgressDialog(true);
        AppClient.post("get_refund_express", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                if (TextUtils.isEmpty(dataString)) {
                    requestFailed("");
                } else {
                    // Gson builds a generic Map here, so each value comes back as a plain object
                    // and String.valueOf turns it into text; a key present with a JSON null
                    // becomes the text "null".
                    Map expressMap = gson.fromJson(dataString, Map.class);
                    String name = "";
                    String num = "";
                    if (expressMap.containsKey("name")) {
                        Object s = expressMap.get("name");
                        name = String.valueOf(s);
                    }
                    if (expressMap.containsKey("num")) {
                        Object s = expressMap.get("num");
                        num = String.valueOf(s);
                    }
                    String expressInfo = getString(R.string.order_express_company_and_num_format,
                            name, num);
                    orderReturnDetailEntity.setExpressInfo(expressInfo);

                    updateView(orderReturnDetailEntity);
                }
            }
        });
    }
}
