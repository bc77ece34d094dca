/*
 * Shows one category of the signed-in user's orders as a paged list and acts on the buttons in
 * each row. newInstance puts the category into the arguments, onCreate reads it back, and every
 * onResume calls reloadOrderList, which puts in a fresh empty adapter, resets the page counter and
 * requests page 0. getOrderList posts get_orders with the user id, filters derived from the
 * category, the page number and a page size of 20, then parses the JSON reply into OrderEntity
 * objects for updateView. updateView appends them and advances the page. Row clicks from the
 * adapter arrive in onOrderListActionClick, which opens detail, tracking, payment, return or goods
 * screens, or asks to cancel the order.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.ToastUtil;
import com.miratec.xhqapp.webview.WebActivity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements OnOrderListActionClickListener {
    /**
     * Key for the category string in the arguments bundle, written by newInstance and read in
     * onCreate.
     */
    private static final String CATEGORY = "category";
    private String category;
    /**
     * Zero-based page number sent with the next get_orders request. It is reset to 0 on reload and
     * advanced only after a non-null page arrives, so a failed or empty response leaves it
     * unchanged and the next load-more asks for the same page.
     */
    private int currentOrderListPage = 0;

    @Bind(R.id.recyclerView)
    LoadMoreRecyclerView recyclerView;
    /**
     * A new empty adapter is made on each reload, so rows from an earlier load are dropped rather
     * than merged with new ones.
     */
    OrderListRecyclerViewAdapter orderListRecyclerViewAdapter;

    /**
     * Fragments made here always carry the arguments bundle, and the category must be one of the
     * strings that getOrderList's switch knows, or only its defaults apply.
     */
    public static OrderListFragment newInstance(String category) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Binding has to come before the next line, because binding is what assigns recyclerView.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that, after coming back from a detail, pay or return
        // screen, the list is rebuilt from page 0 and shows any status changes.
        reloadOrderList();
    }

    /**
     * Shows the server's orders again from the first page, with paging started anew.
     */
    private void reloadOrderList() {
        // Reset before the request below, so the first request asks for page 0.
        currentOrderListPage = 0;
        orderListRecyclerViewAdapter = new OrderListRecyclerViewAdapter(getContext(), this, new ArrayList<OrderEntity>());
        recyclerView.setAdapter(orderListRecyclerViewAdapter);
        // Each load-more request reads currentOrderListPage when it is built, so it asks for
        // whichever page the last successful updateView left.
        recyclerView.setOnScrollLoadMoreListener(new LoadMoreRecyclerView.OnScrollLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getOrderList();
            }
        });
        getOrderList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets recyclerView to null, which is why updateView and onLoaded check it
        // before use when a response arrives after the view is gone.
        ButterKnife.unbind(this);
    }
    private void updateView(List<OrderEntity> orderEntityList) {
        // A null list means the reply had no data. The view is told the list has ended, and the
        // page counter stays where it is.
        if (orderEntityList == null) {
            if (recyclerView != null) {
                recyclerView.onEnded();
            }
            LogHelper.logI("updateView category:" + category + ", orderEntityList is null");
        } else {
            if (recyclerView != null && orderListRecyclerViewAdapter != null) {
                // The counter goes up only after the rows are added. For example, once pages 0 and
                // 1 have loaded it holds 2, so the next scroll requests page 2.
                onLoaded();
                orderListRecyclerViewAdapter.addOrderEntityList(orderEntityList);
                ++currentOrderListPage;
            } else {
                LogHelper.logI("updateView category:" + category + ", recyclerView or adapter is null");
            }
        }
    }

    private void onLoaded() {
        if (recyclerView != null) {
            recyclerView.onLoaded();
        }
    }

    private void getOrderList() {
        final RequestParams params = new RequestParams();
        // Without an activity there is no application to read the user id from, so no request is
        // sent.
        if (getActivity() == null) {
            return;
        }
        params.add("id", String.valueOf(((BaseApplication)(getActivity().getApplication())).getUid()));
        // Defaults are pay_status 1 and no order_status filter, and each case overrides one of
        // them. "wait_receive" sends pay_status=1 and order_status=1, "all" sends neither filter,
        // "wait_pay" sends only pay_status=0, and an unknown category sends only pay_status=1.
        int payStatus = 1;
        int orderStatus = -1;
        switch (category) {
            case "all":
                payStatus = -1;
                orderStatus = -1;
                break;
            case "wait_pay":
                payStatus = 0;
                break;
            case "wait_delivery":
                orderStatus = 0;
                break;
            case "wait_receive":
                orderStatus = 1;
                break;
            case "received":
                orderStatus = 2;
                break;
            case "completed":
                orderStatus = 3;
                break;
            case "return_goods":
                orderStatus = 4;
                break;
            default:
                break;
        }
        // The value -1 means the filter is left out of the request entirely.
        if (payStatus != -1) {
            params.put("pay_status", String.valueOf(payStatus));
        }
        if (orderStatus != -1) {
            params.put("order_status", orderStatus);
        }
        params.put("page", currentOrderListPage);
        params.put("list", "20");
        AppClient.post("get_orders", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogHelper.logI("statusCode:" + statusCode + ", responseString:" + responseString);
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // fetchData takes the payload out of the raw reply. When the payload is empty, the
                // list stays null and updateView treats it as the end of the list.
                String dataString = AppClient.fetchData(getContext(), responseString);
                List<OrderEntity> orderEntityList = null;
                if (!TextUtils.isEmpty(dataString)) {
                    Gson gson = new GsonBuilder().create();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds OrderEntity objects instead of untyped maps.
                    Type listType = new TypeToken<List<OrderEntity>>() {
                    }.getType();
                    orderEntityList = gson.fromJson(dataString, listType);
                }
                updateView(orderEntityList);
            }
        });

    }

    @Override
    public void onOrderListActionClick(int actionType, int position) {
        LogHelper.logI("OrderListFragment onOrderListActionClick: actionType:" + actionType + ", position:" + position);
        // The position is checked against the adapter's current count. Clicks outside that range
        // are only logged.
        if (position >= 0 && position < orderListRecyclerViewAdapter.getItemCount()) {
            OrderEntity orderEntity = orderListRecyclerViewAdapter.getItem(position);
            //0:待付款, 1:已付款
            String payStatus = orderEntity.getPay_status();
            //0:待发货, 1:已发货, 2:确认收货, 3:已完成, 4:退货中
            String orderStatus = orderEntity.getOrder_status();
            // Action 0 opens the order detail by id. Action 1 cancels an unpaid order or shows
            // tracking. Action 2 pays an unpaid order or starts a return. Action 3 opens the goods
            // page.
            switch (actionType) {
                case 0:
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("id", orderEntity.getId());
                    startActivity(intent);
                    break;
                case 1:
                    // pay_status is checked first, so an unpaid order takes the cancel path
                    // whatever its order_status is. Paid orders open the express_url page only for
                    // order_status 1, 2 or 3, and other states do nothing.
                    if ("0".equals(payStatus)) {
                        showCancelOrderDialog(orderEntity.getId());
                    } else if ("1".equals(orderStatus) || "2".equals(orderStatus) || "3".equals(orderStatus)) {
                        String url = orderEntity.getExpress_url();
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.show(getContext(), R.string.tips_order_express_is_empty);
                        } else {
                            intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                        }
                    }
                    break;
                case 2:
                    // Unpaid orders go to payment first. Returns are offered only for order_status
                    // 0, 1 or 2, and any other state ignores the click.
                    if ("0".equals(payStatus)) {
                        startPayPreviewActivity(orderEntity);
                    } else if ("0".equals(orderStatus) || "1".equals(orderStatus) || "2".equals(orderStatus)) {
                        // goods with id 939 can not be returned
                        boolean has939 = false;
                        List<OrderEntity.CartdataEntity> cartdataEntityList = orderEntity.getCartdata();
                        if (cartdataEntityList != null) {
                            for (OrderEntity.CartdataEntity cartdataEntity : cartdataEntityList) {
                                // Each id is compared as a number, so both "939" and "939.0"
                                // match.
                                if (939.0 == Double.valueOf(cartdataEntity.getId())) {
                                    has939 = true;
                                    break;
                                }
                            }
                        }
                        // A single such item blocks the return for the whole order. A tip is shown
                        // and no screen opens.
                        if (has939) {
                            showTipsDialog(getString(R.string.tips_can_not_return));
                            return;
                        }
                        Class<?> ac;
                        // isRefund chooses between viewing an existing return and starting a new
                        // return request.
                        if (orderEntity.isRefund()) {
                            ac = OrderReturnDetailActivity.class;
                        } else {
                            ac = OrderReturnActivity.class;
                        }
                        intent = new Intent(getActivity(), ac);
                        Gson gson = new GsonBuilder().create();
                        // The whole entity goes as a JSON string under the key "orderEntity", the
                        // same key that startPayPreviewActivity uses.
                        String orderEntityString = gson.toJson(orderEntity);
                        intent.putExtra("orderEntity", orderEntityString);
                        startActivity(intent);
                    }
                    break;
                case 3:
                    // Only the first cart item's id is used, even when the order holds several
                    // items.
                    OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(0);
                    intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId", cartdataEntity.getId());
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            LogHelper.logI("OrderListFragment onOrderListActionClick position out of range, itemCount:" + orderListRecyclerViewAdapter.getItemCount());
        }
    }

    private void startPayPreviewActivity(OrderEntity orderEntity) {
        // The flag is set before serialization, so the JSON handed to PayPreviewActivity carries
        // false for it.
        orderEntity.setFromOrderPreviewPage(false);
        Intent intent = new Intent(getContext(), com.miratec.xhqapp.PayPreviewActivity.class);
        Gson gson = new GsonBuilder().create();
        String orderEntityString = gson.toJson(orderEntity);
        intent.putExtra("orderEntity", orderEntityString);
        startActivity(intent);
    }


    private void showCancelOrderDialog(final String id) {
        // Only the positive button goes on to removeOrder. Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);      // 创建警告对话框
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(getString(R.string.cancel_order_tips));
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                removeOrder(id);
            }
        });
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // The button only reports the click to VdsAgent, and the dialog's default
                // dismissal closes it.
                VdsAgent.onClick(this, dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showTipsDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);      // 创建警告对话框
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(msg);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // This must follow show() so the button exists. Hiding it leaves OK as the only choice in
        // this message dialog.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setVisibility(View.GONE);
    }

    private void removeOrder(String id) {
        RequestParams params = new RequestParams();
        // Unlike get_orders, this request sends the user as user_id along with the token, and "id"
        // here is the order id.
        BaseApplication baseApplication =(BaseApplication) getActivity().getApplication();
        params.add("user_id", String.valueOf(baseApplication.getUid()));
        params.add("token", String.valueOf(baseApplication.getToken()));
        params.add("id", id);
        AppClient.post("remove_order", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogHelper.logI("statusCode:" + statusCode + ", responseString:" + responseString);
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A failed request goes through requestFailure and leaves the list as it is.
                String dataString = AppClient.fetchData(getContext(), responseString);
                if (!TextUtils.isEmpty(dataString)) {
                    // The list is reloaded from the first page only when the server returns data.
                    reloadOrderList();
                }

            }
        });
    }
}
