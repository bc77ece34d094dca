/*
 * Shows the detail page for one goods item and handles buying it. The detail is fetched, its HTML
 * is wrapped in image-fitting CSS and loaded into a WebView, and a bottom tab bar opens the home
 * screen, customer service, or a popup for choosing a variant and a quantity. The first time a
 * logged-in user opens the popup, the inventory is fetched and kept in inventoryEntity;
 * currentRegPosition picks the entry at the same index in its price/stock list and in its
 * variant-name list. Submitting adds the choice to the cart, then either refreshes the cart badge
 * or, for buy, builds an OrderEntity and opens the order preview.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.miratec.xhqapp.data.GoodsDetailEntity;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.InventoryEntity;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.utils.ToastHelper;
import com.miratec.xhqapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the bottom bar's select and reselect events, clicks inside the popup and on the cart
 * button, and variant picks in the popup's GoodsViewGroup.
 */
public class GoodsDetailActivityFragment extends BaseFragment implements OnTabSelectListener, OnTabReselectListener,
        View.OnClickListener, GoodsViewGroup.OnGroupItemClickListener {

    private static final String LOG_TAG = GoodsDetailActivityFragment.class.getSimpleName();
    /**
     * The popup mode decides what happens after a successful add: ADD refreshes the cart count,
     * BUY opens the order preview with the chosen item.
     */
    private static final int POPUP_TYPE_ADD = 1;
    private static final int POPUP_TYPE_BUY = 2;
    @Bind(R.id.fab)
    Button fab;
    @Bind(R.id.cartGoodsCountTextView)
    TextView cartGoodsCountTextView;
    @Bind(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @Bind(R.id.content_goods_detail)
    RelativeLayout contentGoodsDetail;
    @Bind(R.id.webView)
    WebView webView;
    View popupWindowLayout;
    PopupWindowViewHolder popupWindowViewHolder;
    /**
     * Stays null until initPopupWindow first runs and is set back to null in onDestroyView, so
     * every dismiss checks it first.
     */
    PopupWindow popupWindow = null;
    private boolean isBottomBarSelectFirstTriggered = true;
    private GoodsDetailEntity goodsDetailEntity;
    /**
     * Kept after the first inventory load and reused by later popups; plus, submit and variant
     * clicks read it, which assumes the popup has been shown.
     */
    private InventoryEntity inventoryEntity;
    /**
     * Index of the chosen variant into both getGinfo() and getReg1().getReg(); it keeps its value
     * between showings of the popup.
     */
    private int currentRegPosition = 0;
    private int currentPopupType = POPUP_TYPE_ADD;

    public GoodsDetailActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        ButterKnife.bind(this, view);

        // JavaScript is turned on for the detail HTML, and SINGLE_COLUMN fits the page layout to
        // the view's width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //initial the popupWindow
        popupWindowLayout = inflater.inflate(R.layout.view_buy_goods_popup_window, container, false);
        // The popup layout is inflated once per view, not attached, and its views are bound here.
        // Every later showing of the PopupWindow reuses this same view.
        popupWindowViewHolder = new PopupWindowViewHolder(popupWindowLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The count is refreshed on every resume, so the badge is current after the user comes back
     * from screens such as CartActivity that can change the cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        // sync the cart item number
        requestCartNum();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Only the id is taken from the list entity; everything on the page comes from the detail
     * fetch.
     */
    public void setGoodsEntity(GoodsEntity goodsEntity) {
        fetchGoodsDetail(goodsEntity.getId());
    }


    public void fetchGoodsDetail(String goodsId) {
        Log.i(LOG_TAG, "fetch goods detail goodsId=" + goodsId);
        // Only onNext is handled here, and it passes the fetched entity to updateView.
        getAppClient()
                .fetchGoodsDetail(goodsId, new AppDisposableObserver<GoodsDetailEntity>(this, new
                AppObserverOnNextListener<GoodsDetailEntity>() {
                    @Override
                    public void onNext(GoodsDetailEntity goodsDetailEntity) {
                        GoodsDetailActivityFragment.this.updateView(goodsDetailEntity);
                    }
                }));

    }


    public void updateView(GoodsDetailEntity goodsDetailEntity) {

        // A null detail is treated as a failed request: the user sees a toast and the host
        // activity closes.
        if (goodsDetailEntity == null) {
            ToastHelper.show(getActivity().getApplicationContext(), R.string.request_failed);
            getActivity().finish();
        } else {
            this.goodsDetailEntity = goodsDetailEntity;
            // Set the goods name in toolbar
            getActivity().setTitle(this.goodsDetailEntity.getName());
            // The HTML wrapper is built before the emptiness check; when the detail is empty the
            // toast is shown, nothing is loaded, and the activity stays open.
            String htmlData = getHtmlData(goodsDetailEntity.getDetail());
            if (TextUtils.isEmpty(goodsDetailEntity.getDetail())) {
                ToastHelper.show(getContext(), R.string.request_failed);
            } else {
                // The response can arrive after onDestroyView has set the bound field to null, so
                // the WebView is checked first.
                if (webView != null) {
                    webView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
                }
            }
        }

    }

    /**
     * Add some inline css for the goods graphic detail to make images fit the phone's screen size and
     * scale down the span text.
     */
    private String getHtmlData(String bodyHTML) {
        // For example, the body <p>x</p> becomes
        // <html><head><style>…</style></head><body><p>x</p></body></html>.
        String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}span{font-size:80%}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy has to run before unbind(this), because unbind sets webView to null.
        webView.destroy();
        ButterKnife.unbind(popupWindowLayout);
        ButterKnife.unbind(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // It holds this view's popup layout; a new view gets its own.
        popupWindow = null;

    }

    public boolean onBackPressed() {
        /**
         * If now there is no popupWindow consume, return false, or return true
         */
        boolean hasConsumeOnBack = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hasConsumeOnBack = true;
        }
        return hasConsumeOnBack;
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        Log.i(LOG_TAG, "onTabSelected tabId:" + tabId);
        // Select and reselect are handled the same way, so tapping the tab that is already chosen
        // still opens its screen or popup.
        tabBarAction(tabId);

    }

    @Override
    public void onTabReSelected(@IdRes int tabId) {
        Log.i(LOG_TAG, "onTabReSelected tabId:" + tabId);
        tabBarAction(tabId);
    }

    /**
     * The home and customer tabs start new activities. The two purchase tabs first record their
     * popup mode, because initPopupWindow and the submit handler read currentPopupType later,
     * possibly only after an inventory request has completed.
     */
    private void tabBarAction(@IdRes int tabId) {
        switch (tabId) {
            case R.id.tab_home: {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tab_add_to_cart:
                currentPopupType = POPUP_TYPE_ADD;
                showPopupWindow(currentPopupType);
                break;
            case R.id.tab_buy:
                currentPopupType = POPUP_TYPE_BUY;
                showPopupWindow(currentPopupType);
                break;
            case R.id.tab_customer: {
                Intent intent = new Intent(getContext(), CustomerServiceActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }


    private void showPopupWindow(int type) {

        // Nothing happens until updateView has stored the detail, or when isViewFinishing reports
        // true, so taps made before the detail loads are dropped.
        if (isViewFinishing() || goodsDetailEntity == null) {
            return;
        }

        BaseApplication baseApplication = (BaseApplication) (getActivity().getApplication());
        // user has logined
        if (baseApplication.isLogin()) {

            // On the first open the inventory is fetched and the popup is shown from the callback;
            // later opens reuse the kept inventory with no request. A user who is not logged in is
            // sent to login, and the tap is not repeated afterwards.
            if (inventoryEntity != null) {
                initPopupWindow(inventoryEntity);
            } else {
                loadGoodsInventory(goodsDetailEntity.getId(), String.valueOf(baseApplication.getUid()));
            }

        } else {
            startLoginActivity();
        }
    }


    /**
     * set the best width and height
     * define the layout
     * show
     */
    public void initPopupWindow(InventoryEntity inventoryEntity) {
        // The PopupWindow is created once per view; later calls only show it again and refresh its
        // contents.
        if (popupWindow == null) {
            // The popup is full width and wraps its content's height; setElevation is called only
            // on Lollipop and later, the first API level that has it.
            popupWindow = new PopupWindow(popupWindowLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
        }

        // The arguments follow PopupWindow.showAtLocation: bottomLayout supplies the window, and
        // the popup sits at the bottom centre with no offset.
        VdsAgent.showAtLocation(popupWindow, bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Stored here so plus, submit and variant clicks read the same inventory this popup shows,
        // whether it came from the kept copy or from a fresh load.
        this.inventoryEntity = inventoryEntity;
        // update the popupWindow
        Glide.with(getActivity()).load(goodsDetailEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(popupWindowViewHolder.imageView);
        // Reusing currentRegPosition keeps the variant picked last time, and its count text is
        // checked again against that variant's stock.
        setGInfoView(inventoryEntity, currentRegPosition);
        // The variant names become selectable items, and chooseItemStyle then marks the current
        // index so the highlight matches the figures shown.
        popupWindowViewHolder.goodsViewGroup.addItemViews(inventoryEntity.getReg1().getReg(), "TEVMODE");
        popupWindowViewHolder.goodsViewGroup.setGroupClickListener(this);
        popupWindowViewHolder.goodsViewGroup.chooseItemStyle(currentRegPosition);

        popupWindowViewHolder.closeImageButton.setOnClickListener(this);
        popupWindowViewHolder.subtractButton.setOnClickListener(this);
        popupWindowViewHolder.plusButton.setOnClickListener(this);
        popupWindowViewHolder.submitButton.setOnClickListener(this);

        // One submit button serves both modes and only its label differs; addToCart reads the mode
        // to choose what follows.
        int titleResId = (currentPopupType == POPUP_TYPE_ADD ? R.string.add_to_cart : R.string.buy_now);
        popupWindowViewHolder.submitButton.setText(titleResId);
    }

    /**
     * pos must be a valid index in both ginfo and reg1.reg, whose entries line up by index. The
     * quantity is read back from countTextView, so a count chosen earlier carries over when the
     * variant changes.
     */
    private void setGInfoView(InventoryEntity inventoryEntity, int pos) {
        InventoryEntity.GinfoEntity ginfoEntity = inventoryEntity.getGinfo().get(pos);
        popupWindowViewHolder.priceTextView.setText(Utils.doubleToNiceMoney(ginfoEntity.getPrice()));
        popupWindowViewHolder.sumTextView.setText(String.valueOf(ginfoEntity.getNum()));
        popupWindowViewHolder.typeTextView.setText(inventoryEntity.getReg1().getReg().get(pos));
        int count = 1;
        int sum = Integer.valueOf(ginfoEntity.getNum());
        String countString = popupWindowViewHolder.countTextView.getText().toString();
        count = TextUtils.isEmpty(countString) ? 1 : Integer.valueOf(countString);
        // The count is held within the stock. Text 5 with stock 3 gives 3, and text 0 with stock 3
        // gives 1. With stock 0 the first branch applies, so the count becomes 0.
        if (count >= sum) {
            count = sum;
        } else if (count == 0) {
            count = 1;
        }
        popupWindowViewHolder.countTextView.setText(String.valueOf(count));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is told about every click before the dispatch by id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            // This case can only be reached after updateCartCountView has attached this listener
            // for a count other than 0.
            case R.id.fab: {
                Intent intent = new Intent(getContext(), CartActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.closeImageButton:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.subtractButton: {
                String countString = popupWindowViewHolder.countTextView.getText().toString();
                // An emptied count counts as 1, as in setGInfoView.
                int count = TextUtils.isEmpty(countString) ? 1 : Integer.valueOf(countString);
                // The count never goes below 1: 1 stays 1, and 3 becomes 2.
                count = count > 1 ? count - 1 : count;
                popupWindowViewHolder.countTextView.setText(String.valueOf(count));
            }
            break;
            case R.id.plusButton: {
                String countString = popupWindowViewHolder.countTextView.getText().toString();
                int count = TextUtils.isEmpty(countString) ? 1 : Integer.valueOf(countString);
                // The count is capped at the selected variant's stock: with stock 3, 2 becomes 3
                // and 3 stays 3.
                int sum = Integer.valueOf(inventoryEntity.getGinfo().get(currentRegPosition).getNum());
                count = count < sum ? count + 1 : count;
                popupWindowViewHolder.countTextView.setText(String.valueOf(count));
            }
            break;
            case R.id.submitButton:
                // The mode set when the popup was opened decides what addToCart does after a
                // success.
                addToCart(currentPopupType);
                break;
            default:
                break;
        }
    }


    private void loadGoodsInventory(String goodId, String uid) {
        // Inventory is requested for this goods item and user; on success initPopupWindow both
        // shows the popup and keeps the entity.
        getAppClient()
                .fetchGoodsInventory(goodId, uid, new AppDisposableObserver<InventoryEntity>(this, new
                AppObserverOnNextListener<InventoryEntity>() {
                    @Override
                    public void onNext(InventoryEntity entity) {
                        initPopupWindow(entity);
                    }
                }));
    }


    private void addToCart(int type) {
        //get the good info
        final InventoryEntity.GinfoEntity ginfoEntity = inventoryEntity.getGinfo().get(currentRegPosition);
        getAppClient()
                .addToCart(goodsDetailEntity.getId(),
                String.valueOf(((BaseApplication) (getActivity().getApplication())).getUid()),
                popupWindowViewHolder.countTextView.getText().toString(),
                String.valueOf(ginfoEntity.getSort_id()), new AppDisposableObserver<Boolean>(this, new
                        AppObserverOnNextListener<Boolean>() {
                            @Override
                            public void onNext(Boolean success) {
                                // Once the server replies, the popup closes and the success toast
                                // is shown for both modes.
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                ToastHelper.show(getContext(), R.string.add_success);
                                if (type == POPUP_TYPE_BUY) {

                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    List<GoodsDetailEntity> entities = new ArrayList<>();
                                    // The formatted variant price replaces the detail's own price,
                                    // because startOrderPreviewActivity parses each entity's price
                                    // with Double.valueOf. The quantity is parsed from the same
                                    // count text that was sent to the cart.
                                    goodsDetailEntity.setPrice(Utils.doubleToNiceMoney(ginfoEntity.getPrice()));
                                    entities.add(goodsDetailEntity);
                                    startOrderPreviewActivity(entities,
                                            Integer.valueOf(popupWindowViewHolder.countTextView.getText().toString()),
                                            String.valueOf(inventoryEntity.getGinfo().get(currentRegPosition)
                                                    .getSort_id
                                                            ()),
                                            inventoryEntity.getReg1().getReg().get(currentRegPosition));
                                } else {
                                    // Adding to the cart only refreshes the badge, which can make
                                    // the cart button appear.
                                    requestCartNum();
                                }
                            }
                        }));
    }


    private void startOrderPreviewActivity(List<GoodsDetailEntity> entities, int goodNum, String sortNum, String
            goodReg) {
        OrderEntity orderEntity = new OrderEntity();
        double totalMoney = 0.0d;
        List<OrderEntity.CartdataEntity> cartdataEntityList = new ArrayList<>();
        for (GoodsDetailEntity entity : entities) {
            double price = Double.valueOf(entity.getPrice());
            OrderEntity.CartdataEntity cartdataEntity = new OrderEntity.CartdataEntity();
            cartdataEntity.setId(entity.getId());
            cartdataEntity.setName(entity.getName());
            cartdataEntity.setNum(goodNum);
            cartdataEntity.setPrice(price);
            // set sortNum, which is the id of the g_info
            cartdataEntity.setSortNum(sortNum);
            //set reg, the color or version of the one
            cartdataEntity.setReg(goodReg);
            //set code
            cartdataEntity.setCode("");
            cartdataEntity.setCustom("0");
            // set image
            cartdataEntity.setImage(entity.getImage());
            cartdataEntityList.add(cartdataEntity);
            // Each line adds quantity times price: 2 of an item priced 19.5 gives 39.0 before
            // formatting.
            totalMoney += goodNum * price;
        }
        orderEntity.setTotalprice(Utils.doubleToNiceMoney(totalMoney));
        orderEntity.setCartdata(cartdataEntityList);
        // The order reaches OrderPreviewActivity as JSON under the key orderEntity, started for a
        // result with request code 0.
        Gson gson = new GsonBuilder().create();
        Intent intent = new Intent(getActivity(), OrderPreviewActivity.class);
        intent.putExtra("orderEntity", gson.toJson(orderEntity));
        startActivityForResult(intent, 0);
    }


    private void requestCartNum() {
        // Without a login the count is forced to 0, which hides the badge and the cart button.
        final BaseApplication baseApplication = (BaseApplication) (getActivity().getApplication());
        // if the user is not login, do not show the count number
        if (!baseApplication.isLogin()) {
            updateCartCountView(String.valueOf(0));
        } else {
            getAppClient()
                    .fetchCartNum(baseApplication.getUid(), new AppDisposableObserver<Map>(this, new
                    AppObserverOnNextListener<Map>() {
                        @Override
                        public void onNext(Map map) {
                            // A reply that has no count entry leaves the badge unchanged.
                            Object countObject = map.get("count");
                            if (countObject != null) {
                                updateCartCountView(String.valueOf(countObject));
                            }
                        }
                    }));

        }
    }


    private void updateCartCountView(String count) {
        // This also runs from network callbacks, which can arrive after onDestroyView has set
        // these fields to null, so both are checked.
        if (fab != null && cartGoodsCountTextView != null) {
            // Only the exact text 0 hides both views; any other text is shown as it is, and the
            // cart button's click listener is attached again.
            if ("0".equals(count)) {
                fab.setVisibility(View.GONE);
                cartGoodsCountTextView.setVisibility(View.GONE);
            } else {
                cartGoodsCountTextView.setVisibility(View.VISIBLE);
                cartGoodsCountTextView.setText(count);
                fab.setVisibility(View.VISIBLE);
                fab.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onGroupItemClick(int item) {
        // The position is stored before the refresh, so plus and submit use the newly picked
        // variant; setGInfoView also holds the current count within the new variant's stock.
        currentRegPosition = item;
        Log.i(LOG_TAG, "item:" + item);
        setGInfoView(inventoryEntity, item);
    }


    @OnClick({R.id.tab_customer, R.id.tab_home, R.id.tab_add_to_cart, R.id.tab_buy})
    public void onViewClicked(View view) {
        // The tab views bound here go through the same tabBarAction as the bottom bar callbacks.
        tabBarAction(view.getId());
        switch (view.getId()) {
            case R.id.tab_customer:
                break;
            case R.id.tab_home:
                break;
            case R.id.tab_add_to_cart:
                break;
            case R.id.tab_buy:
                break;
        }
    }


    /**
     * Holds the popup's views. The constructor binds them from the popup layout it is given, so
     * the holder is ready as soon as it is built.
     */
    static class PopupWindowViewHolder {
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.priceTextView)
        TextView priceTextView;
        @Bind(R.id.sumTextView)
        TextView sumTextView;
        @Bind(R.id.typeTextView)
        TextView typeTextView;
        @Bind(R.id.closeImageButton)
        ImageButton closeImageButton;
        @Bind(R.id.goodsViewGroup)
        GoodsViewGroup<TextView> goodsViewGroup;
        @Bind(R.id.subtractButton)
        Button subtractButton;
        @Bind(R.id.countTextView)
        TextView countTextView;
        @Bind(R.id.plusButton)
        Button plusButton;
        @Bind(R.id.submitButton)
        Button submitButton;

        PopupWindowViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

}
