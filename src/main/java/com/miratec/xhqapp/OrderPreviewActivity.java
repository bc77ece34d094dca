/*
 * Shows an order, passed in as JSON, for review before it is submitted, and lets the user choose
 * discount cards for single cart lines or for the whole order. Each resume runs a chain of
 * requests: it fetches the default address, sets postage to "0", then fetches user info for reward
 * points, and it redraws after each step. A row click stores the row position and card kind in
 * fields, requests the matching card list and shows it in a bottom popup, and the popup's sure
 * button writes the choice back. Settling asks for confirmation, then posts add_order, and on
 * success opens either the order list or the payment preview. Every step reads and mutates the one
 * orderEntity.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.AddOrderPostEntity;
import com.miratec.xhqapp.data.MyCardEntity;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.data.PostGoodsEntity;
import com.miratec.xhqapp.data.UserInfoEntity;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One onClick serves both the settle text and the popup's sure button, told apart by view id.
 * onItemClick receives card-row taps and onCheckedChanged receives the reward-point switch.
 */
public class OrderPreviewActivity extends BaseActivity implements OnRecyclerViewItemClickListener,
        OrderPreviewListRecyclerViewAdapter.MyOnCheckedChangedListener, View.OnClickListener {

    /**
     * These are the type values passed to onItemClick. 1 applies a card to one cart line, and 2
     * applies it to the whole order.
     */
    public static final int ITEM_CLICK_TYPE_GOOD_CARD = 1;
    public static final int ITEM_CLICK_TYPE_ORDER_CARD = 2;
    @Bind(R.id.settlementTextView)
    TextView settlementTextView;
    @Bind(R.id.amountTextView)
    TextView amountTextView;
    @Bind(R.id.postageTextView)
    TextView postageTextView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.bottomInfoLayout)
    LinearLayout bottomInfoLayout;
    @Bind(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @Bind(R.id.content_order_preview)
    RelativeLayout contentOrderPreview;

    /**
     * Holds the address, postage, reward points, card choices and remark that the requests fill
     * in. It is handed to the list adapter when the adapter is first created.
     */
    OrderEntity orderEntity;
    OrderPreviewListRecyclerViewAdapter orderPreviewListRecyclerViewAdapter;

    /**
     * Stays null until the first card list arrives, and showPopupWindow then creates it once and
     * reuses it.
     */
    PopupWindow popupWindow = null;
    SelectCardRecyclerViewAdapter selectCardRecyclerViewAdapter;
    View popupWindowLayout;
    PopupWindowViewHolder popupWindowViewHolder;

    /**
     * Remembers the last row click, so the asynchronous card callbacks and the later sure-button
     * press know which cart line and which card kind to update.
     */
    int cartGoodsPosition = 0;
    int cardType = ITEM_CLICK_TYPE_GOOD_CARD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry the order as JSON under "orderEntity". Everything below
        // dereferences the parsed entity.
        String orderEntityJsonString = getIntent().getStringExtra("orderEntity");
        LogHelper.logI("OrderPreviewActivity orderEntityJsonString:" + orderEntityJsonString);
        orderEntity = gson.fromJson(orderEntityJsonString, OrderEntity.class);

        // Only the layout manager is set here, and updateView attaches the adapter once the first
        // data has arrived.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflate the card selection popup layout
        popupWindowLayout = LayoutInflater.from(this).inflate(R.layout.layout_select_card_popup_window,
                contentOrderPreview, false);
        // The popup view is inflated once with contentOrderPreview as parent for layout params
        // only, so the holder's bound views can be reused by every popup shown.
        popupWindowViewHolder = new PopupWindowViewHolder(popupWindowLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address, postage and points chain restarts on every resume, so coming back to this
        // screen refetches the default address and resets postage to "0".
        getDefaultAddress();
    }

    @Override
    protected void onPause() {
        // Closes the card popup so it is not left showing once the activity leaves the foreground.
        dismissPopupWindow();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (popupWindowLayout != null) {
            ButterKnife.unbind(popupWindowLayout);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open card popup, and only a second back leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The sure button reaches this method through the listener that showPopupWindow sets. The
     * settle text reaches it through the binder.
     */
    @OnClick(R.id.settlementTextView)
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        LogHelper.logI("onClick view id:" + viewId);
        switch (viewId) {
            case R.id.settlementTextView:
                showCommitOrderDialog();
                break;
            case R.id.sureButton:
                // Index 0 of the list is the "not use card" entry with an empty id, so picking it
                // writes an empty id back. getCard treats an empty id as no card, so this clears
                // the choice.
                MyCardEntity myCardEntity = selectCardRecyclerViewAdapter.getSelectedItem();
                switch (cardType) {
                    // For a cart line, the card's getZhekou value is stored as its card price. The
                    // order-level branch below stores getPrice instead.
                    case ITEM_CLICK_TYPE_GOOD_CARD:
                        OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(cartGoodsPosition);
                        cartdataEntity.setCode_id(myCardEntity.getId());
                        cartdataEntity.setCardPrice(myCardEntity.getZhekou());
                        cartdataEntity.setCardTitle(getString(R.string.select_card_item_title_format,
                                myCardEntity.getTitle(), myCardEntity.getPrice()));
                        break;
                    case ITEM_CLICK_TYPE_ORDER_CARD:
                        orderEntity.setOrder_card(myCardEntity.getId());
                        orderEntity.setCardPrice(myCardEntity.getPrice());
                        orderEntity.setCardTitle(getString(R.string.select_card_item_title_format,
                                myCardEntity.getTitle(), myCardEntity.getPrice()));
                        break;
                }
                // Redraws the list and totals with the new card, then closes the popup.
                updateView();
                dismissPopupWindow();
                break;
        }

    }

    /**
     * First step of the resume chain. The progress dialog shown here is hidden on success, and
     * getRewardPoint hides it again when the last step succeeds.
     */
    private void getDefaultAddress() {
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        showProgressDialog(true);
        AppClient.post("get_default_address", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);

                OrderEntity.AddressEntity addressEntity = null;
                // Empty data means the user has no default address. A null address is then stored,
                // and commitOrder later refuses to submit with a warning.
                String data = AppClient.fetchData(getApplicationContext(), responseString);

                if (!TextUtils.isEmpty(data)) {
                    addressEntity = gson.fromJson(data, OrderEntity.AddressEntity.class);
                }

                setAddressAndGetPostage(addressEntity);
            }
        });
    }

    private void setAddressAndGetPostage(OrderEntity.AddressEntity addressEntity) {
        orderEntity.setAddress(addressEntity);
        // Postage is fixed at "0" here, and the chain goes straight on to reward points.
        setPostageAndGetRewardPoint("0");
    }

    /**
     * Converts each cart line to the posting shape. The id passes through Double and is truncated
     * to a long, so 12.7 becomes 12. custom and sortNum go through Integer.parseInt, which throws
     * on text such as "1.0". code_id is copied only when it is non-empty.
     */
    private List<PostGoodsEntity> generateCartData(List<OrderEntity.CartdataEntity> data) {

        List<PostGoodsEntity> list = new ArrayList<PostGoodsEntity>();
        for (OrderEntity.CartdataEntity cartdataEntity : data) {
            PostGoodsEntity entity = new PostGoodsEntity();
            entity.setId(Double.valueOf(cartdataEntity.getId()).longValue());
            entity.setCode(cartdataEntity.getCode());
            entity.setCustom(Integer.parseInt(cartdataEntity.getCustom()));
            entity.setName(cartdataEntity.getName());
            entity.setNum(cartdataEntity.getNum());
            entity.setPrice(Double.valueOf(cartdataEntity.getPrice()));
            entity.setReg(cartdataEntity.getReg());
            if (!TextUtils.isEmpty(cartdataEntity.getCode_id())) {
                entity.setCode_id(cartdataEntity.getCode_id());
            }
            entity.setSortNum(Integer.parseInt(cartdataEntity.getSortNum()));
            list.add(entity);
        }
        return list;
    }

    /**
     * Builds two entries of the form {"name": key, "value": text}, one for the user name and one
     * for the phone. TreeMap keeps the keys sorted, so Gson writes "name" before "value" in each
     * entry.
     */
    private List<Map<String, String>> generateUserData(OrderEntity.AddressEntity addressEntity) {
        List<Map<String, String>> userData = new ArrayList<>();
        Map<String, String> name = new TreeMap<>();
        name.put("name", "name");
        name.put("value", addressEntity.getUsername());
        userData.add(name);

        Map<String, String> phone = new TreeMap<>();
        phone.put("name", "phone");
        phone.put("value", addressEntity.getPhone());
        userData.add(phone);

        return userData;
    }

    /**
     * Posts cart lines, full address and flag "2" as a JSON body, and the TreeMap writes the keys
     * as address, cartdata, flag. The order must already have an address. A reply with data
     * continues the chain with its "postage" value, and empty data is treated as a failure.
     */
    private void getPostage(OrderEntity entity) {
        Map<String, Object> params = new TreeMap<>();
        params.put("cartdata", generateCartData(entity.getCartdata()));
        params.put("address", entity.getAddress().getFullAddress());
        params.put("flag", "2");

        StringEntity stringEntity = new StringEntity(gson.toJson(params), ContentType.APPLICATION_JSON);

        AppClient.postJson(getApplicationContext(), "get_postage", stringEntity, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = gson.fromJson(data, type);
                    setPostageAndGetRewardPoint(map.get("postage"));
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }

    /**
     * Shows the new postage right away, then continues to the reward-point request.
     */
    private void setPostageAndGetRewardPoint(String postage) {
        orderEntity.setPostage(postage);
        updateView();
        getRewardPoint();
    }

    /**
     * Last step of the chain. It posts user_id and token to get_user_info and stores the getJifen
     * value as a string. Only this success path hides the progress dialog.
     */
    private void getRewardPoint() {
        RequestParams params = new RequestParams();
        BaseApplication baseApplication = (BaseApplication) getApplication();
        params.add("user_id", String.valueOf(baseApplication.getUid()));
        params.add("token", baseApplication.getToken());
        AppClient.post("get_user_info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                if (!TextUtils.isEmpty(data)) {
                    UserInfoEntity userInfoEntity = gson.fromJson(data, UserInfoEntity.class);
                    orderEntity.setRewardPoint(String.valueOf(userInfoEntity.getJifen()));
                    updateView();
                    showProgressDialog(false);
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }

    private void updateView() {
        // The first call creates and attaches the adapter with orderEntity, and later calls only
        // refresh it, so the list appears once the first step of the chain finishes.
        if (orderPreviewListRecyclerViewAdapter == null) {
            orderPreviewListRecyclerViewAdapter = new OrderPreviewListRecyclerViewAdapter(this,
                    orderEntity);
            recyclerView.setAdapter(orderPreviewListRecyclerViewAdapter);
        } else {
            orderPreviewListRecyclerViewAdapter.notifyDataSetChanged();
        }
        updateBottomView();
    }

    /**
     * The shown amount is the actual total minus the reward-point value when the switch is on. For
     * example, 100.0 with 5 points checked shows 95.0.
     */
    private void updateBottomView() {
        double amount = orderEntity.getActualTotalPrice();
        if (orderEntity.isRewardPointChecked()) {
            amount = amount - orderEntity.getRewardPointForCommit();
        }
        amountTextView.setText(Utils.doubleToNiceMoney(amount));

        postageTextView.setText(getString(R.string.order_preview_postage_format, orderEntity.getPostage()));
    }

    /**
     * OK submits the current orderEntity through commitOrder, and cancel only closes the dialog.
     */
    private void showCommitOrderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(getString(R.string.commit_order_tips));
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        commitOrder(orderEntity);
                    }
                }
        );
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Do nothing
                    }
                }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the given tips with a single OK button that dismisses the dialog.
     */
    private void showWarningDialog(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(tips);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is called after show because the dialog's button views exist only once it is
        // shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }

    /**
     * Marks the passed entity itself, then sends it as JSON under the same "orderEntity" key this
     * screen reads.
     */
    private void startPayPreviewActivity(OrderEntity orderEntity) {
        orderEntity.setFromOrderPreviewPage(true);
        Intent intent = new Intent(this, PayPreviewActivity.class);
        intent.putExtra("orderEntity", gson.toJson(orderEntity));
        startActivity(intent);
    }

    /**
     * Builds the add_order body from the order. A missing address stops the submission before any
     * request with a warning.
     */
    private void commitOrder(final OrderEntity orderEntity) {
        final AddOrderPostEntity addOrderPostEntity = new AddOrderPostEntity();
        OrderEntity.AddressEntity addressEntity = orderEntity.getAddress();
        if (addressEntity == null) {
            showWarningDialog(getString(R.string.tips_address_empty_error));
            return;
        }

        addOrderPostEntity.setAddress(addressEntity.getFullAddress());
        addOrderPostEntity.setUser_id(Integer.valueOf(((BaseApplication) getApplication()).getUid()));
        addOrderPostEntity.setCartdata(generateCartData(orderEntity.getCartdata()));
        addOrderPostEntity.setUserData(generateUserData(addressEntity));

        // The posted total is the parsed getTotalprice string, not the getActualTotalPrice shown
        // in the bottom bar. Reward points are sent separately as jifen, and only when the switch
        // is on.
        double amount = Double.parseDouble(orderEntity.getTotalprice());
        if (orderEntity.isRewardPointChecked()) {
            addOrderPostEntity.setJifen(orderEntity.getRewardPointForCommit());
        }
        addOrderPostEntity.setTotalprice(amount);

        // The note is set only for a non-null remark and is turned into its string form.
        if (orderEntity.getOrder_remark() != null) {
            addOrderPostEntity.setNote(String.valueOf(orderEntity.getOrder_remark()));
        }

        String jsonString = gson.toJson(addOrderPostEntity);
        LogHelper.logI("order json string:" + jsonString);

        StringEntity jsonParams = new StringEntity(jsonString, ContentType.APPLICATION_JSON);

        // Hidden in onSuccess. When data is empty, the dialog only closes and the screen stays
        // put.
        showProgressDialog(true);

        AppClient.postJson(getApplicationContext(), "add_order", jsonParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);

                String data = AppClient.fetchData(getApplicationContext(), responseString);
                // The exact double comparison decides the route. For example, an actual total of
                // 10.0 with 10 points checked gives 0 and opens the order list, while any other
                // result goes to payment.
                if (!TextUtils.isEmpty(data)) {
                    // 如果实际支付钱数为0，则直接付款成功
                    if ((orderEntity.getActualTotalPrice() - (orderEntity.isRewardPointChecked() ? orderEntity.getRewardPointForCommit() : 0)) == 0) {
                        Intent intent = new Intent(OrderPreviewActivity.this, OrderActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Map<?, ?> map = gson.fromJson(data, Map.class);
                        // Gson's untyped Map turns a JSON number into a Double, so an orderid of
                        // 123 becomes "123.0". A JSON string passes through unchanged, and a
                        // missing key becomes "null".
                        String orderId = String.valueOf(map.get("orderid"));
                        orderEntity.setOrderid(orderId);
                        startPayPreviewActivity(orderEntity);
                    }
                }
            }
        });
    }

    /**
     * Only the bottom bar is redrawn, because here only the amount depends on this flag.
     * commitOrder reads the same flag when it builds the request.
     */
    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        orderEntity.setRewardPointChecked(isChecked);
        updateBottomView();
    }

    @Override
    public void onItemClick(int position, int type) {
        getCard(position, type);
    }

    /**
     * Position and type are saved before any request, because the callbacks and the sure button
     * read them later.
     */
    private void getCard(int position, int type) {
        cartGoodsPosition = position;
        cardType = type;
        switch (type) {
            case ITEM_CLICK_TYPE_GOOD_CARD:
                // An item card is refused once the order has a non-empty order card, so the two
                // kinds of card exclude each other.
                if (!TextUtils.isEmpty(orderEntity.getOrder_card())) {
                    showWarningDialog(getString(R.string.can_not_select_goods_card_tips));
                } else {
                    getGoodCard(orderEntity.getCartdata().get(position));
                }
                break;
            case ITEM_CLICK_TYPE_ORDER_CARD:
                // An order card is refused when any cart line already has a non-empty code_id.
                for (OrderEntity.CartdataEntity cartdataEntity : orderEntity.getCartdata()) {
                    if (!TextUtils.isEmpty(cartdataEntity.getCode_id())) {
                        showWarningDialog(getString(R.string.can_not_select_order_card_tips));
                        return;
                    }
                }
                getOrderCard(orderEntity);
                break;
        }
    }

    private void getGoodCard(OrderEntity.CartdataEntity cartdataEntity) {
        RequestParams params = new RequestParams();
        params.put("user_id", ((BaseApplication) getApplication()).getUid());
        params.put("token", ((BaseApplication) getApplication()).getToken());
        params.put("good_id", cartdataEntity.getId());
        params.put("num", cartdataEntity.getNum());
        params.put("price", Double.valueOf(cartdataEntity.getPrice()));
        // The line total is num times price. For example, 3 at 9.5 is sent as 28.5.
        params.put("totalprice", Double.valueOf(cartdataEntity.getNum() * cartdataEntity.getPrice()));

        showProgressDialog(true);
        AppClient.post("get_good_card", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // isSuccess is checked before the data is read. Empty data gives an empty list, so
                // the popup still opens with only the "not use card" entry.
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    String data = AppClient.fetchData(getApplicationContext(), responseString);
                    List<MyCardEntity> list = new ArrayList<MyCardEntity>();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<List<MyCardEntity>>() {
                        }.getType();
                        list = gson.fromJson(data, type);
                    }
                    showPopupWindow(list, cartGoodsPosition, cardType);
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }

    private void getOrderCard(OrderEntity orderEntity) {
        RequestParams params = new RequestParams();
        params.put("user_id", ((BaseApplication) getApplication()).getUid());
        params.put("token", ((BaseApplication) getApplication()).getToken());
        // The order card request sends the raw getTotalprice string as the total.
        params.put("totalprice", orderEntity.getTotalprice());

        showProgressDialog(true);
        AppClient.post("get_order_card", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    String data = AppClient.fetchData(getApplicationContext(), responseString);
                    List<MyCardEntity> list = new ArrayList<MyCardEntity>();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<List<MyCardEntity>>() {
                        }.getType();
                        list = gson.fromJson(data, type);
                    }
                    showPopupWindow(list, cartGoodsPosition, cardType);
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }

    /**
     * Shows the card list for one cart line or for the whole order, with the current choice
     * preselected.
     */
    public void showPopupWindow(List<MyCardEntity> cardList, int position, int itemType) {
        // The popup spans the full width and wraps its height, and it gets elevation only on
        // Lollipop and later.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindowLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
        }

        // A background drawable together with outside-touch and focus lets a tap outside the popup
        // close it. The popup is anchored at the bottom centre of bottomLayout's window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        VdsAgent.showAtLocation(popupWindow, bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // A new adapter is made each time the popup is shown.
        selectCardRecyclerViewAdapter = new SelectCardRecyclerViewAdapter(this);
        MyCardEntity notUseCard = new MyCardEntity();
        notUseCard.setTitle(getString(R.string.not_use_card));
        notUseCard.setId("");
        // The passed list itself gets the "not use card" entry at index 0, so n cards become n + 1
        // rows.
        cardList.add(0, notUseCard);

        // Index 0, meaning no card, is used when no card id matches.
        int checkedItemPosition = 0;
        switch (itemType) {
            case ITEM_CLICK_TYPE_GOOD_CARD:
                OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(position);
                String goodCardId = cartdataEntity.getCode_id();
                for (int i = 0; i < cardList.size(); i++) {
                    MyCardEntity myCardEntity = cardList.get(i);
                    // The stored id is compared with each row's id. An empty code_id matches the
                    // prepended entry at 0, and an id found at index 2 preselects row 2.
                    if (myCardEntity.getId().equals(goodCardId)) {
                        checkedItemPosition = i;
                        break;
                    }
                }
                break;
            case ITEM_CLICK_TYPE_ORDER_CARD:
                String orderCardId = orderEntity.getOrder_card();
                for (int i = 0; i < cardList.size(); i++) {
                    MyCardEntity myCardEntity = cardList.get(i);
                    if (myCardEntity.getId().equals(orderCardId)) {
                        checkedItemPosition = i;
                        break;
                    }
                }
                break;
        }

        // The adapter is attached first and then filled with the list, the type and the
        // preselected index.
        popupWindowViewHolder.recyclerView.setAdapter(selectCardRecyclerViewAdapter);
        selectCardRecyclerViewAdapter.setCardNameList(checkedItemPosition, itemType, cardList);

        // Each showing sets the activity as the sure button's listener, which leads to the
        // sureButton branch of onClick.
        popupWindowViewHolder.sureButton.setOnClickListener(this);
    }

    /**
     * Safe to call whether or not the popup was ever created or is showing.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Holds the popup's list and sure button. It is bound once against the popup view inflated in
     * onCreate.
     */
    static class PopupWindowViewHolder {

        @Bind(R.id.recyclerView)
        RecyclerView recyclerView;
        @Bind(R.id.sureButton)
        Button sureButton;

        PopupWindowViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
