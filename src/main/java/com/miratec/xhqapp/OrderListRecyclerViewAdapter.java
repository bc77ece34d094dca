/*
 * Adapts a list of orders to RecyclerView rows on top of LoadMoreRecyclerView.Adapter. It handles
 * positions below the order count itself and hands every later position to the superclass.
 * getItemViewType picks a row type from whether an order has cart data, onCreateViewHolder
 * inflates the shared order-item layout into the matching holder, and bindBaseHolder fills the
 * status text, action buttons and goods images. Each clickable view carries its position as a tag
 * and routes clicks to onClick, which turns the view id into an action index for
 * OnOrderListActionClickListener.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderListRecyclerViewAdapter extends LoadMoreRecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * The constructor replaces this with its argument, so the field holds the caller's own list,
     * not a copy, and addOrderEntityList grows that same list. A null argument makes getItemCount
     * and getItemViewType throw.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<>();
    /**
     * Used for orders whose cart data has at least one entry. VIEW_TYPE_UNKNOWN marks orders with
     * null or empty cart data.
     */
    private static final int VIEW_TYPE_ONE_GOODS = 1;
    private OnOrderListActionClickListener listener;
    private static final int VIEW_TYPE_UNKNOWN = -1;

    public OrderListRecyclerViewAdapter(Context context, OnOrderListActionClickListener listener, List<OrderEntity> orderEntityList) {
        this.context = context;
        this.listener = listener;
        this.orderEntityList = orderEntityList;
    }

    /**
     * Both order types inflate fragment_order_list_item, so that layout must hold every id the
     * BaseViewHolder and OneGoodsViewHolder binders require. Any other type, for rows past the
     * order list, is built by the superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_order_list_item, parent, false);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_UNKNOWN:
                holder = new BaseViewHolder(view);
                break;
            case VIEW_TYPE_ONE_GOODS:
                holder = new OneGoodsViewHolder(view);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    /**
     * Fills one order row from the order at position. position must be below the order count,
     * because getItem indexes the list directly. The base fields are set for every BaseViewHolder,
     * and the goods block then depends on the holder's concrete subclass.
     */
    private void bindBaseHolder(RecyclerView.ViewHolder holder, int position) {
        OrderEntity orderEntity = getItem(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // The three action views are hidden first because holders are recycled. Without this,
            // a row reused from an unpaid order would keep its cancel and pay buttons.
            baseViewHolder.orderActionTextView.setVisibility(View.GONE);
            baseViewHolder.orderActionTextView2.setVisibility(View.GONE);
            baseViewHolder.orderActionLayout.setVisibility(View.GONE);
            baseViewHolder.numberTextView.setText(context.getString(R.string.order_number_format, orderEntity.getOrderid()));
            String status = "";
            String[] orderStatusStrings = context.getResources().getStringArray(R.array.order_status_array);
            // A pay_status of "0" overrides order_status. The row then shows the wait-pay label,
            // with cancel on the first action view and pay on the second.
            if ("0".equals(orderEntity.getPay_status())) {
                status = context.getString(R.string.order_wait_pay);
                baseViewHolder.orderActionLayout.setVisibility(View.VISIBLE);

                baseViewHolder.orderActionTextView.setVisibility(View.VISIBLE);
                baseViewHolder.orderActionTextView.setText(R.string.cancel_order);
                baseViewHolder.orderActionTextView.setTag(position);
                baseViewHolder.orderActionTextView.setOnClickListener(this);

                baseViewHolder.orderActionTextView2.setVisibility(View.VISIBLE);
                baseViewHolder.orderActionTextView2.setText(R.string.pay);
                baseViewHolder.orderActionTextView2.setTag(position);
                baseViewHolder.orderActionTextView2.setOnClickListener(this);
            } else {
                String orderStatus = orderEntity.getOrder_status();
                // order_status must be a decimal integer string, since Integer.valueOf throws
                // NumberFormatException otherwise. An index outside order_status_array, such as
                // "-1" or any value at least the array length, leaves the status text empty.
                int statusIndex = Integer.valueOf(orderStatus);
                if (statusIndex >= 0 && statusIndex < orderStatusStrings.length) {
                    status = orderStatusStrings[statusIndex];
                }
                // Statuses "1" to "3" offer the express action on the first view. "0" and values
                // from "4" up leave it hidden.
                if ("1".equals(orderStatus) || "2".equals(orderStatus) || "3".equals(orderStatus)) {
                    baseViewHolder.orderActionLayout.setVisibility(View.VISIBLE);

                    baseViewHolder.orderActionTextView.setVisibility(View.VISIBLE);
                    baseViewHolder.orderActionTextView.setText(R.string.order_express);
                    baseViewHolder.orderActionTextView.setTag(position);
                    baseViewHolder.orderActionTextView.setOnClickListener(this);
                }
                // The second view appears for statuses "0" to "2" only when the order is
                // refundable or marked to show. The refund flag wins for the label, so status "2"
                // with both flags true shows order_do_return1 beside the express action.
                if (("0".equals(orderStatus) || "1".equals(orderStatus) || "2".equals(orderStatus)) && (orderEntity.isRefund() || orderEntity.isShow())) {
                    baseViewHolder.orderActionLayout.setVisibility(View.VISIBLE);

                    baseViewHolder.orderActionTextView2.setVisibility(View.VISIBLE);
                    int i = orderEntity.isRefund() ? R.string.order_do_return1 : R.string.order_do_return;
                    baseViewHolder.orderActionTextView2.setText(i);
                    baseViewHolder.orderActionTextView2.setTag(position);
                    baseViewHolder.orderActionTextView2.setOnClickListener(this);
                }
            }
            baseViewHolder.statusTextView.setText(status);

            // The position is stored as the tag so onClick can tell the listener which row was
            // hit. It is rewritten on every bind because recycled views move between positions.
            baseViewHolder.showDetailTextView.setOnClickListener(OrderListRecyclerViewAdapter.this);
            baseViewHolder.showDetailTextView.setTag(position);

            String orderGoodsCountAndAmountString = context.getString(R.string.order_goods_count_and_total_price_format, orderEntity.getGoodsCount(), orderEntity.getTotalprice());
            baseViewHolder.orderCountAndAmountTextView.setText(orderGoodsCountAndAmountString);
        }
        // A OneGoodsViewHolder is only created for VIEW_TYPE_ONE_GOODS, which requires non-empty
        // cart data, so get(0) below finds an entry.
        if (holder instanceof OneGoodsViewHolder) {
            OneGoodsViewHolder viewHolder = (OneGoodsViewHolder) holder;
            viewHolder.forOneGoodsLayout.setVisibility(View.VISIBLE);
            viewHolder.forOneGoodsLayout.setOnClickListener(OrderListRecyclerViewAdapter.this);
            viewHolder.forOneGoodsLayout.setTag(position);
            OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(0);
            Glide.with(context)
                    .load(cartdataEntity.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.goodsImageView);
            viewHolder.goodsNameTextView.setText(cartdataEntity.getName());
            viewHolder.goodsTypeTextView.setText(context.getString(R.string.order_for_one_goods_type_format, cartdataEntity.getReg()));
            viewHolder.goodsPriceTextView.setText(context.getString(R.string.rmb_money_format, String.valueOf(cartdataEntity.getPrice())));
            viewHolder.goodsCountTextView.setText(context.getString(R.string.order_for_one_goods_count_format, cartdataEntity.getNum()));
        } else if (holder instanceof SeveralGoodsViewHolder) {
            SeveralGoodsViewHolder viewHolder = (SeveralGoodsViewHolder) holder;
            viewHolder.forSeveralGoodsLayout.setVisibility(View.VISIBLE);
            ImageView[] imageViews = new ImageView[]{viewHolder.goodsImageView1, viewHolder.goodsImageView2, viewHolder.goodsImageView3};
            // Shows at most three images, stopping at whichever is smaller: the three image views
            // or the cart size. For example, two cart entries fill only the first two views.
            for (int i = 0; i < imageViews.length & i < orderEntity.getCartdata().size(); i++) {
                OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(i);
                Glide.with(context)
                        .load(cartdataEntity.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageViews[i]);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both order types go through bindBaseHolder, which picks its work from the holder's
        // class. Any other type is bound by the superclass.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_UNKNOWN:
            case VIEW_TYPE_ONE_GOODS:
                bindBaseHolder(holder, position);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Orders come first and the superclass's rows follow. For example, 10 orders and a super
        // count of 1 give 11 rows, with position 10 handled by the superclass.
        return orderEntityList.size() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int result = VIEW_TYPE_UNKNOWN;
        if (position < orderEntityList.size()) {
            OrderEntity orderEntity = orderEntityList.get(position);
            List<OrderEntity.CartdataEntity> cartdataEntityList = orderEntity.getCartdata();
            if (cartdataEntityList != null && !cartdataEntityList.isEmpty()) {
                result = VIEW_TYPE_ONE_GOODS;
            }
        } else {
            result = super.getItemViewType(position);
        }
        return result;
    }

    /**
     * Appends the batch to the stored list and redraws every row. A null batch is ignored.
     */
    public void addOrderEntityList(List<OrderEntity> orderEntityList) {
        if (orderEntityList != null) {
            this.orderEntityList.addAll(orderEntityList);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions past the orders, such as the superclass's
     * trailing rows.
     */
    public OrderEntity getItem(int position) {
        return orderEntityList.get(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        LogHelper.logI("OLRVA, id:" + id + ", v.getTag:" + v.getTag());

        // These are the index values passed to the listener. Indices 1 and 2 each cover two labels
        // (cancel or express, pay or return), so the listener must tell them apart from the order
        // at that position.
        final int ACTION_INDEX_SHOW_DETAIL = 0;
        final int ACTION_INDEX_CANCEL = 1;
        final int ACTION_INDEX_PAY = 2;
        final int ACTION_INDEX_SHOW_ONE_GOODS_DETAIL = 3;
        int index = -1;
        switch (id) {
            case R.id.showDetailTextView://查看订单信息
                index = ACTION_INDEX_SHOW_DETAIL;
                break;
            case R.id.orderActionTextView://取消订单/查看物流
                index = ACTION_INDEX_CANCEL;
                break;
            case R.id.orderActionTextView2://去支付/退款
                index = ACTION_INDEX_PAY;
                break;
            case R.id.forOneGoodsLayout:
                index = ACTION_INDEX_SHOW_ONE_GOODS_DETAIL;
                break;
        }
        if (index != -1) {
            // bindBaseHolder stores an Integer position as the tag on each of the four views
            // mapped above, so this unboxing finds one.
            final int position = (int) v.getTag();
            if (listener != null) {
                listener.onOrderListActionClick(index, position);
            }
        }

    }

    /**
     * Holds the order-row views shared by every order layout. The constructor binds the annotated
     * fields to views under the given root.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.numberTextView)
        TextView numberTextView;
        @Bind(R.id.statusTextView)
        TextView statusTextView;
        @Bind(R.id.goodsDisplayLayout)
        RelativeLayout goodsDisplayLayout;
        @Bind(R.id.showDetailTextView)
        TextView showDetailTextView;
        @Bind(R.id.orderCountAndAmountTextView)
        TextView orderCountAndAmountTextView;
        @Bind(R.id.orderActionTextView)
        TextView orderActionTextView;
        @Bind(R.id.orderActionTextView2)
        TextView orderActionTextView2;
        @Bind(R.id.orderActionLayout)
        RelativeLayout orderActionLayout;

        BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class OneGoodsViewHolder extends BaseViewHolder {
        @Bind(R.id.goodsImageView)
        ImageView goodsImageView;
        @Bind(R.id.goodsNameTextView)
        TextView goodsNameTextView;
        @Bind(R.id.goodsTypeTextView)
        TextView goodsTypeTextView;
        @Bind(R.id.goodsPriceTextView)
        TextView goodsPriceTextView;
        @Bind(R.id.goodsCountTextView)
        TextView goodsCountTextView;
        @Bind(R.id.forOneGoodsLayout)
        RelativeLayout forOneGoodsLayout;

        OneGoodsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adds three thumbnail views and their LinearLayout, for rows that show up to three item
     * images.
     */
    static class SeveralGoodsViewHolder extends BaseViewHolder {
        @Bind(R.id.goodsImageView1)
        ImageView goodsImageView1;
        @Bind(R.id.goodsImageView2)
        ImageView goodsImageView2;
        @Bind(R.id.goodsImageView3)
        ImageView goodsImageView3;
        @Bind(R.id.forSeveralGoodsLayout)
        LinearLayout forSeveralGoodsLayout;

        SeveralGoodsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
