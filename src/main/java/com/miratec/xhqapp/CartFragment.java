/*
 * Shows the signed-in user's cart, keeps its total and item count, and lets the user change an
 * item's spec and quantity, delete it, open its details or go to order preview. Each onResume
 * posts get_cart, and the reply flows through updateView into the adapter, the total label and the
 * settlement button. Editing runs from onCartViewClick through loadGoodsInventory to
 * initPopupWindow, which fills one shared popup whose buttons and spec group call back into
 * onClick and onGroupItemClick. Those handlers read the state initPopupWindow stored
 * (cartGoodsEntity, inventoryEntity, currentRegPosition), so it must run before them. A submit or
 * a delete sends its request and then reloads the cart.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.CartGoodsEntity;
import com.miratec.xhqapp.data.InventoryEntity;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.utils.ToastHelper;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the shopping cart and lets the user change quantities, remove goods and settle.
 */
public class CartFragment extends BaseFragment implements OnCartRecyclerViewClickListener,View.OnClickListener,
        GoodsViewGroup.OnGroupItemClickListener, OnBackPressedListener {

    /**
     * Action codes the adapter passes as the type argument of onCartViewClick: edit spec and
     * count, delete after confirmation, or open the goods detail screen.
     */
    public static final int CART_VIEW_TYPE_MODIFY = 0;
    public static final int CART_VIEW_TYPE_DELETE = 1;
    public static final int CART_VIEW_TYPE_SHOW_DETAIL = 2;

    private static final String ARG_COLUMN_COUNT = "column-count";

    @Bind(R.id.backTextViewBtn)
    TextView backTextViewBtn;
    @Bind(R.id.topLinearLayout)
    LinearLayout topLinearLayout;
    @Bind(R.id.topRelativeLayout)
    RelativeLayout topRelativeLayout;
    @Bind(R.id.totalTextView)
    TextView totalTextView;
    @Bind(R.id.settlementTextViewBtn)
    TextView settlementTextViewBtn;
    @Bind(R.id.bottomLinearLayout)
    LinearLayout bottomLinearLayout;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * This is created on the first cart load of each view and reused afterwards. Until then it is
     * null and the settlement click does nothing.
     */
    CartRecyclerViewAdapter cartRecyclerViewAdapter;
    /**
     * This is built the first time an item is edited and reused for every later edit while the
     * view lasts, so at most one popup instance exists.
     */
    PopupWindow popupWindow = null;
    /**
     * Wraps the popup layout inflated in onCreateView; onClick, setGInfoView and initPopupWindow
     * read and write its count, stock, price and spec views.
     */
    GoodsDetailActivityFragment.PopupWindowViewHolder popupWindowViewHolder;
    View popupWindowLayout;
    /**
     * The cart item and inventory last opened in the popup. The submit click reads both, so
     * initPopupWindow must set them before it.
     */
    CartGoodsEntity cartGoodsEntity;
    InventoryEntity inventoryEntity;
    /**
     * Index into the inventory's ginfo list and reg list for the spec chosen in the popup; its
     * sort id is what a submit sends.
     */
    private int currentRegPosition = 0;
    /**
     * Sum of count times price from the last cart load, handed to the order preview on settlement.
     */
    double totalMoney=0;

    /**
     * Attaches an empty argument bundle; onCreate reads nothing from it.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Binding must come before the recycler setup below, which uses the bound recyclerView
        // field.
        ButterKnife.bind(this, view);

        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The popup's content is inflated once per view and kept until initPopupWindow wraps it in
        // a PopupWindow.
        popupWindowLayout = inflater.inflate(R.layout.layout_buy_goods_popup_window, container, false);
        popupWindowViewHolder = new GoodsDetailActivityFragment.PopupWindowViewHolder(popupWindowLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogHelper.logI("CartFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logI("CartFragment onResume");
        // Reloading on every resume keeps the list and totals current after returning from order
        // preview or goods detail.
        getCartList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(popupWindowLayout);
        ButterKnife.unbind(this);
        // A showing popup is dismissed so it does not stay on screen after the view it is anchored
        // to is gone.
        if (popupWindow != null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
        // Both hold views of this view; a new view gets its own.
        popupWindow = null;
        cartRecyclerViewAdapter = null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a showing popup was closed, which tells the caller the back press
        // is consumed; false lets it go back normally.
        boolean ret = false;
        if (popupWindow != null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
                ret = true;
            }
        }
        return ret;
    }

    @OnClick({R.id.backTextViewBtn, R.id.settlementTextViewBtn})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Also handles the popup's close, plus, minus and submit buttons, which initPopupWindow
        // points at this listener.
        switch (v.getId()) {
            case R.id.backTextViewBtn: {
                if (getActivity() instanceof OnFragmentInteractionListener){
                    // The activity receives a Uri whose scheme names the action and whose fragment
                    // names the sending class. An activity without that interface gets
                    // MainActivity started instead.
                    Uri uri = Uri.fromParts("showHome", "ssp", CartFragment.class.getSimpleName());
                    ((OnFragmentInteractionListener)getActivity()).onFragmentInteraction(uri);
                }else {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                }
                break;
            }

            case R.id.settlementTextViewBtn:
                // The adapter is null until the first cart load of this view, so a click before
                // then is ignored.
                if (cartRecyclerViewAdapter != null){
                    startOrderPreviewActivity(cartRecyclerViewAdapter.getCartGoodsEntityList(), totalMoney);
                }
                break;

            case R.id.submitButton: {
                // Sends the count as typed in the popup and the sort id of the spec at
                // currentRegPosition; updateCartNum reloads the cart once the server agrees.
                updateCartNum(cartGoodsEntity.getId(), popupWindowViewHolder.countTextView.getText().toString(),
                        String.valueOf(inventoryEntity.getGinfo().get(currentRegPosition).getSort_id()));
                break;
            }
            case R.id.closeImageButton: {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
                break;
            }

            // The count is capped at the stock shown in sumTextView: with stock 3 and count 3,
            // plus leaves 3. An empty count counts as 1, as in setGInfoView.
            case R.id.plusButton: {
                String fromEditText = popupWindowViewHolder.countTextView.getText().toString();
                int num = TextUtils.isEmpty(fromEditText) ? 1 : Integer.valueOf(fromEditText);

                int instock = Integer.parseInt(popupWindowViewHolder.sumTextView.getText().toString());
                if (num < instock) {
                    num += 1;
                }

                popupWindowViewHolder.countTextView.setText(String.valueOf(num));
                break;
            }

            // The count never goes below 1: 4 becomes 3 and 1 stays 1. An empty count is treated
            // as 1.
            case R.id.subtractButton: {
                String fromEditText = popupWindowViewHolder.countTextView.getText().toString();
                int num = TextUtils.isEmpty(fromEditText) ? 1 : Integer.valueOf(fromEditText);
                if (num > 1) {
                    num -= 1;
                }

                popupWindowViewHolder.countTextView.setText(String.valueOf(num));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Copies each cart item into an order line, parsing its count and price from strings, so a
     * non-numeric value throws. The order travels to OrderPreviewActivity as JSON under the extra
     * orderEntity, with request code 0.
     */
    private void startOrderPreviewActivity(List<CartGoodsEntity> cartGoodsEntityList, double totalMoney){
        OrderEntity orderEntity = new OrderEntity();

        // The total is formatted the same way as the cart's total label.
        orderEntity.setTotalprice(Utils.doubleToNiceMoney(totalMoney));

        List<OrderEntity.CartdataEntity> cartdataEntityList = new ArrayList<>();
        for (CartGoodsEntity cartGoodsEntity: cartGoodsEntityList) {
            OrderEntity.CartdataEntity cartdataEntity = new OrderEntity.CartdataEntity();

            cartdataEntity.setId(cartGoodsEntity.getGoodId());
            cartdataEntity.setName(cartGoodsEntity.getGoodName());
            cartdataEntity.setCode(cartGoodsEntity.getGoodCode());
            cartdataEntity.setNum(Integer.parseInt(cartGoodsEntity.getGoodNum()));
            cartdataEntity.setPrice(Double.valueOf(cartGoodsEntity.getGoodPrice()));
            cartdataEntity.setSortNum(cartGoodsEntity.getSortNum());
            cartdataEntity.setReg(cartGoodsEntity.getGoodReg());
            cartdataEntity.setCode(cartGoodsEntity.getGoodCode());
            cartdataEntity.setCustom(cartGoodsEntity.getIsCustom());
            cartdataEntity.setImage(cartGoodsEntity.getImage());

            cartdataEntityList.add(cartdataEntity);
        }
        orderEntity.setCartdata(cartdataEntityList);

        Gson gson = new GsonBuilder().create();
        Intent intent = new Intent(getActivity(), OrderPreviewActivity.class);
        intent.putExtra("orderEntity", gson.toJson(orderEntity));
        startActivityForResult(intent, 0);
    }

    /**
     * Only closes the popup. With false, a showing popup is dismissed and true is returned; with
     * true, or with no showing popup, nothing happens and false is returned.
     */
    private boolean showPopupWindow(boolean show) {
        boolean dismiss = false;
        if (show == false) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    dismiss = true;
                }
            }
        }
        return dismiss;
    }

    /**
     * size carries the spec's sort id. On success the popup closes and the cart is fetched again,
     * so the new count and total show.
     */
    private void updateCartNum(String cartId, String num, String size) {
        AppDisposableObserver observer = new AppDisposableObserver<Boolean>(this,
                new AppObserverOnNextListener<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        showPopupWindow(false);
                        getCartList();
                    }
                });
        getAppClient().saveCartNum(cartId, num, size, observer);
    }

    /**
     * Posts the cart row id with the user id and token. On a success reply it shows a toast, tells
     * the activity with an updateCartNum Uri and reloads the list. A reply that fails isSuccess
     * ends here.
     */
    private void deleteCartGoods(String id){
        BaseApplication app = (BaseApplication)getActivity().getApplication();

        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("user_id", String.valueOf(app.getUid()));
        params.add("token", app.getToken());

        AppClient.post("remove_cart_good", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogHelper.logI("statusCode:"+statusCode+", responseString:"+responseString);
                CartFragment.this.requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                boolean success = AppClient.isSuccess(getContext(), responseString);
                if (success) {
                    ToastHelper.show(getContext(), R.string.delete_success);

                    if (getActivity() instanceof OnFragmentInteractionListener){
                        Uri uri = Uri.fromParts("updateCartNum", "ssp", CartFragment.class.getSimpleName());
                        ((OnFragmentInteractionListener)getActivity()).onFragmentInteraction(uri);
                    }

                    getCartList();
                }
            }
        });
    }

    private void updateView(List<CartGoodsEntity> cartGoodsEntityList) {
        if (getActivity() == null){
            LogHelper.logI("getActivity == null");
            return;
        }

        // Totals are recomputed from scratch on each load. Example: counts 2 and 1 at prices 10.5
        // and 3 give totalMoney 24.0 and totalCount 3.
        totalMoney = 0;
        long totalCount = 0;
        for (CartGoodsEntity cartGoodsEntity: cartGoodsEntityList){
            int num = Integer.parseInt(cartGoodsEntity.getGoodNum());
            double price = Double.parseDouble(cartGoodsEntity.getGoodPrice());
            totalMoney += num * price;
            totalCount += num;
        }
        totalTextView.setText(getString(R.string.cart_total_string_format, Utils.doubleToNiceMoney(totalMoney)));

        // An empty cart disables settlement, so a zero-item order cannot be started.
        if (cartGoodsEntityList.size()==0){
            settlementTextViewBtn.setEnabled(false);
        }else {
            settlementTextViewBtn.setEnabled(true);
        }
        settlementTextViewBtn.setText(getString(R.string.cart_settlement_string_format, totalCount));

        // The adapter is created once per view and after that only receives the new list, so the
        // recycler keeps the same adapter across reloads.
        if (cartRecyclerViewAdapter == null){
            cartRecyclerViewAdapter = new CartRecyclerViewAdapter(getContext(), cartGoodsEntityList, this);
            recyclerView.setAdapter(cartRecyclerViewAdapter);
        }else {
            cartRecyclerViewAdapter.setCartGoodsEntityList(cartGoodsEntityList);
        }
    }

    private void getCartList(){
        // A delete answered after the fragment left its activity has no application to read.
        if (getActivity() == null){
            return;
        }
        RequestParams params = new RequestParams();
        // An empty user id sends the user to login instead of requesting the cart.
        String userId = String.valueOf(((BaseApplication)getActivity().getApplication()).getUid());
        if (TextUtils.isEmpty(userId)){
            startLoginActivity();
        }else {
            params.add("user_id", userId);
            AppClient.post("get_cart", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogHelper.logI("statusCode:"+statusCode+", responseString:"+responseString);
                    CartFragment.this.requestFailure(statusCode, responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    String dataString = AppClient.fetchData(getContext(), responseString);

                    // An empty data string leaves an empty list, which updateView shows as a zero
                    // total with settlement disabled.
                    List<CartGoodsEntity> cartGoodsEntityList = new ArrayList<>();
                    if (!TextUtils.isEmpty(dataString)){
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<List<CartGoodsEntity>>(){}.getType();
                        cartGoodsEntityList = gson.fromJson(dataString, type);
                    }

                    updateView(cartGoodsEntityList);
                }
            });
        }
    }

    /**
     * Fetches the item's inventory first; the popup appears only when that reply arrives, in
     * initPopupWindow.
     */
    private void showPopupWindow(CartGoodsEntity cartGoodsEntity){
        BaseApplication app = (BaseApplication)getActivity().getApplication();

        loadGoodsInventory(cartGoodsEntity, String.valueOf(app.getUid()));
    }

    /**
     * Posts the goods id and user id. A non-empty reply that parses to null shows a failure toast,
     * and an empty one shows nothing.
     */
    public void loadGoodsInventory(final CartGoodsEntity cartGoodsEntity, String uid){
        RequestParams params = new RequestParams();
        params.add("twitter_id", cartGoodsEntity.getGoodId());
        params.add("uid", uid);
        AppClient.post("get_items_inventory",  params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogHelper.logI("statusCode:"+statusCode+", responseString:"+responseString);
                CartFragment.this.requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String dataString = AppClient.fetchData(getContext(), responseString);
                if (!TextUtils.isEmpty(dataString)){
                    Gson gson = new GsonBuilder().create();
                    InventoryEntity inventoryEntity = gson.fromJson(dataString, InventoryEntity.class);
                    if (inventoryEntity==null) {
                        ToastHelper.showRequestFailed(getContext());
                    }else {
                        initPopupWindow(cartGoodsEntity, inventoryEntity);
                    }
                }

            }
        });
    }

    public void initPopupWindow(CartGoodsEntity cartGoodsEntity, InventoryEntity inventoryEntity){
        this.cartGoodsEntity = cartGoodsEntity;
        this.inventoryEntity = inventoryEntity;

        // Created once and reused, so the same layout and listeners serve every later edit.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
        }
        // The popup is anchored at the bottom bar, centred horizontally, full width and as tall as
        // its content.
        VdsAgent.showAtLocation(popupWindow, bottomLinearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Glide.with(getActivity())
                .load(cartGoodsEntity.getImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(popupWindowViewHolder.imageView);

        // Reset first so that the first spec is shown when no spec matches the cart item. Example:
        // sort ids 3 and 7 with cart sort number 7 give position 1.
        currentRegPosition = 0;

        // Preselect the spec that matches the cart item's sort number
        if (inventoryEntity.getGinfo() != null) {
            for (int index = 0; index < inventoryEntity.getGinfo().size(); ++index) {
                InventoryEntity.GinfoEntity ginfoEntity = inventoryEntity.getGinfo().get(index);
                if (cartGoodsEntity.getSortNum().equals(String.valueOf(ginfoEntity.getSort_id()))){
                    currentRegPosition = index;
                    break;
                }
            }
        }
        // The cart count is set before setGInfoView so that it gets clamped to the chosen spec's
        // stock.
        popupWindowViewHolder.countTextView.setText(cartGoodsEntity.getGoodNum());

        setGInfoView(inventoryEntity, currentRegPosition);

        // The spec names fill the choice group and the matched one is highlighted; a tap calls
        // onGroupItemClick.
        popupWindowViewHolder.goodsViewGroup.addItemViews(inventoryEntity.getReg1().getReg(), "TEVMODE");
        popupWindowViewHolder.goodsViewGroup.setGroupClickListener(this);
        popupWindowViewHolder.goodsViewGroup.chooseItemStyle(currentRegPosition);

        popupWindowViewHolder.closeImageButton.setOnClickListener(this);
        popupWindowViewHolder.subtractButton.setOnClickListener(this);
        popupWindowViewHolder.plusButton.setOnClickListener(this);
        popupWindowViewHolder.submitButton.setOnClickListener(this);
        popupWindowViewHolder.submitButton.setText(R.string.sure);
    }

    /**
     * Shows the price, stock and spec name for position pos and clamps the count. With stock 5, a
     * count of 8 becomes 5, an empty count becomes 1, and a count within stock stays.
     */
    private void setGInfoView(InventoryEntity inventoryEntity, int pos) {
        InventoryEntity.GinfoEntity ginfoEntity = inventoryEntity.getGinfo().get(pos);
        popupWindowViewHolder.priceTextView.setText(Utils.doubleToNiceMoney(ginfoEntity.getPrice()));
        popupWindowViewHolder.sumTextView.setText(String.valueOf(ginfoEntity.getNum()));
        popupWindowViewHolder.typeTextView.setText(inventoryEntity.getReg1().getReg().get(pos));

        int instock = Integer.valueOf(ginfoEntity.getNum());
        String numberInEditText = popupWindowViewHolder.countTextView.getText().toString();
        int num = 1;
        if (!TextUtils.isEmpty(numberInEditText)) {
            num = Integer.valueOf(numberInEditText);
            if (num > instock) {
                num = instock;
            }
        }
        popupWindowViewHolder.countTextView.setText(String.valueOf(num));
    }

    @Override
    public void onCartViewClick(CartGoodsEntity cartGoodsEntity, int type) {
        LogHelper.logI("CartGoodsEntity id:"+cartGoodsEntity.getId()+", type:"+type);
        // Other type values are ignored.
        switch (type){
            case CART_VIEW_TYPE_MODIFY://修改购物车
                showPopupWindow(cartGoodsEntity);
                break;
            case CART_VIEW_TYPE_DELETE://删除购物车
                showDeleteAlertDialog(cartGoodsEntity.getId());
                break;
            case CART_VIEW_TYPE_SHOW_DETAIL://商品详情
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goodsId", cartGoodsEntity.getGoodId());
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Deletion happens only on the positive button; cancel closes the dialog without sending a
     * request.
     */
    private void showDeleteAlertDialog(final String cartGoodsId){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(getString(R.string.delete_cart_goods_tips));

        String buttonText = getString(android.R.string.ok);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                deleteCartGoods(cartGoodsId);
            }
        });
        buttonText = getString(android.R.string.cancel);
        builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Switching spec changes the sort id a later submit sends and clamps the count again to the
     * new spec's stock.
     */
    @Override
    public void onGroupItemClick(int item) {
        this.currentRegPosition = item;
        LogHelper.logI("item:"+item);
        setGInfoView(inventoryEntity, item);
    }
}
