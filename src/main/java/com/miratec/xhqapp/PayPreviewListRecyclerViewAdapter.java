/*
 * Shows an order before payment as a list with one contact header, one row per cart entry and one
 * payment footer, all read from the single OrderEntity passed in at construction. getItemCount
 * adds the two fixed rows to the cart size, and getItemViewType derives header, item or footer
 * from a position and that count. onCreateViewHolder and onBindViewHolder switch on that type to
 * inflate and fill the matching holder. The footer keeps the chosen payment method in the pay
 * button's tag, and the click listener given to the constructor is attached to that button.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.Utils;

public class PayPreviewListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every bind reads this object directly, so changes to it appear only after the affected rows
     * are bound again.
     */
    private OrderEntity orderEntity;
    private View.OnClickListener myOnClickListener;
    private Context context;
    /**
     * These counts must agree with getItemViewType, which assumes one header at position 0 and one
     * footer at the last position.
     */
    private static final int FOOTER_COUNT = 1;
    private static final int HEADER_COUNT = 1;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;


    public PayPreviewListRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, OrderEntity orderEntity) {
        this.context = context;
        this.myOnClickListener = onClickListener;
        this.orderEntity = orderEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType outside the three constants; getItemViewType only returns
        // those three.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;


        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = inflater.inflate(R.layout.view_pay_preview_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case VIEW_TYPE_ITEM:
                view = inflater.inflate(R.layout.fragment_order_detail_list_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
                view = inflater.inflate(R.layout.view_pay_preview_list_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                OrderEntity.AddressEntity addressEntity = orderEntity.getAddress();
                headerViewHolder.contactNameTextView.setText(context.getString(R.string.contact_name_format, addressEntity.getUsername()));
                headerViewHolder.contactPhoneTextView.setText(context.getString(R.string.contact_phone_format, addressEntity.getPhone()));
                headerViewHolder.contactAddressTextView.setText(context.getString(R.string.contact_address_format, addressEntity.getFullAddress()));
                break;
            case VIEW_TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Positions are shifted by the header, so position 1 reads cart index 0. Item rows
                // occur only when getCartdata() is non-null, because getItemCount adds nothing
                // otherwise.
                OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(position - HEADER_COUNT);

                // Hidden on every bind, so a recycled holder never shows the divider in this list.
                itemViewHolder.dividerView.setVisibility(View.GONE);

                int margin = (int) context.getResources().getDimension(R.dimen.spacing_tiny);

                // setMargins needs MarginLayoutParams, and other params types keep their margins.
                // requestLayout is needed because editing the params object in place does not
                // trigger a new layout.
                if (itemViewHolder.itemLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemViewHolder.itemLayout.getLayoutParams();
                    layoutParams.setMargins(margin, 0, margin, 0);
                    itemViewHolder.itemLayout.requestLayout();
                }

                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.pay_preview_middle_background);

                // DiskCacheStrategy.SOURCE keeps the downloaded source image on disk, so binding
                // the row again does not fetch it again.
                Glide.with(context).load(cartdataEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemViewHolder.goodsImageView);
                itemViewHolder.goodsNameTextView.setText(cartdataEntity.getName());

                // Price and quantity share one formatted string in goodsTypeTextView; the separate
                // price and count views are left as the layout sets them.
                itemViewHolder.goodsTypeTextView.setText(context.getString(R.string.goods_info_price_and_count_format,
                        Utils.doubleToNiceMoney(cartdataEntity.getPrice()), cartdataEntity.getNum()));

                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                double amount, orderPayAmount;

                // Double.parseDouble throws on a null or non-numeric getTotalprice(), so this
                // value must be a number string even when the branch below replaces amount.
                amount = Double.parseDouble(orderEntity.getTotalprice());
                orderPayAmount = amount;


                // Example from the order preview page: total "100", actual price 90, reward points
                // checked with 5, giving amount 100, pay 85 and cardMoney 15. From elsewhere,
                // amount becomes the goods total and pay stays the parsed total, so goods 120 and
                // total "100" give cardMoney 20.
                if (orderEntity.isFromOrderPreviewPage()) {
                    orderPayAmount = orderEntity.getActualTotalPrice();
                    if (orderEntity.isRewardPointChecked()) {
                        orderPayAmount -= orderEntity.getRewardPointForCommit();
                    }
                } else {
                    amount = orderEntity.getGoodsTotalPrice();
                }

                // No clamping is applied, so a pay amount above amount yields a negative figure
                // here.
                double cardMoney = amount - orderPayAmount;

                String amountStr = context.getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(amount));
                String cardMoneyStr = context.getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(cardMoney));
                String orderPayAmountStr = context.getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(orderPayAmount));

                footerViewHolder.amountTextView.setText(amountStr);
                footerViewHolder.cardMoneyTextView.setText(cardMoneyStr);
                footerViewHolder.orderAmountTextView.setText(orderPayAmountStr);
                footerViewHolder.orderPayAmountTextView.setText(orderPayAmountStr);

                // The listener receives the button itself, whose tag holds the payment flag last
                // set by setCheckBox.
                footerViewHolder.weixinPayBtn.setOnClickListener(myOnClickListener);

                break;
        }

    }

    @Override
    public int getItemCount() {
        int count = FOOTER_COUNT + HEADER_COUNT;
        if (orderEntity.getCartdata() != null) {
            count += orderEntity.getCartdata().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // Example with three cart entries: the count is 5, position 0 is the header, 1 to 3 are
        // items, and 4 is the footer because 4 > 3. With an empty or null cart the count is 2, and
        // position 1 is the footer.
        if (position == 0) {
            type = VIEW_TYPE_HEADER;
        } else if (position > (getItemCount() - 2)) {
            type = VIEW_TYPE_FOOTER;
        } else {
            type = VIEW_TYPE_ITEM;
        }
        return type;
    }

    public OrderEntity getOrderEntity() {
        return orderEntity;
    }

    interface MyOnClickListener {
        @Instrumented
        void onClick(View view);
    }

    /**
     * Holds the three contact lines; ButterKnife.bind fills the fields from itemView through the
     * matching ViewBinder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.contactNameTextView)
        TextView contactNameTextView;

        @Bind(R.id.contactPhoneTextView)
        TextView contactPhoneTextView;

        @Bind(R.id.contactAddressTextView)
        TextView contactAddressTextView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dividerView)
        View dividerView;
        @Bind(R.id.itemLayout)
        RelativeLayout itemLayout;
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

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Payment footer with the totals and three payment checkboxes. The selection is kept both in
     * the checked states and in the pay button's tag.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.amountTextView)
        TextView amountTextView;

        @Bind(R.id.cardMoneyTextView)
        TextView cardMoneyTextView;
        @Bind(R.id.orderAmountTextView)
        TextView orderAmountTextView;
        @Bind(R.id.orderPayAmountTextView)
        TextView orderPayAmountTextView;
        @Bind(R.id.weixinPayBtn)
        Button weixinPayBtn;
        @Bind(R.id.weixinPayCB)
        CheckBox weixinPayCB;
        @Bind(R.id.aliPayCB)
        CheckBox aliPayCB;
        @Bind(R.id.unionPayCB)
        CheckBox unionPayCB;

        FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must run after bind, because setCheckBox touches the bound fields; a new footer
            // starts with the weixin option selected.
            setCheckBox(2);
        }

        @OnClick({R.id.weixinPayRL, R.id.aliPayRL, R.id.unionPayRL})
        @Instrumented
        public void onClick(View view) {
            // Reports the click to VdsAgent first, then switches on the tapped row's id to select
            // the matching option.
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.weixinPayRL:
                    setCheckBox(2);
                    break;
                case R.id.aliPayRL:
                    setCheckBox(1);
                    break;
                case R.id.unionPayRL:
                    setCheckBox(4);
                    break;
            }

        }

        /**
         * 设置哪个选中
         *
         * @param flag 1:alipay，2：weixinpay，4：unionpay
         */
        private void setCheckBox(int flag) {
            // Exactly one box ends up checked for flag 1, 2 or 4; any other flag clears all three
            // but is still stored in the tag.
            weixinPayCB.setChecked(flag == 2);
            aliPayCB.setChecked(flag == 1);
            unionPayCB.setChecked(flag == 4);
            weixinPayBtn.setTag(flag);
        }
    }


}
