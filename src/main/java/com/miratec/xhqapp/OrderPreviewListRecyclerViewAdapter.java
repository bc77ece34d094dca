/*
 * Feeds a RecyclerView that previews an order as one header row, one row per cart entry and one
 * footer row, all drawn from a single OrderEntity shared with the hosting OrderPreviewActivity.
 * The header shows the delivery address and opens AddressActivity to pick one. Each item row shows
 * goods details and reports card-selection taps to the activity with kind 1; the footer does the
 * same with kind 2. The footer also caps reward points at the actual total price and carries the
 * remark field and reward checkbox. The adapter is itself the text watcher, checked-change
 * listener and click listener for these views, writing input straight back into the shared
 * OrderEntity that getOrderEntity returns. The reward points to commit are only set once the
 * footer has been bound.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.Utils;

/**
 * One adapter instance is the listener for several views, so onCheckedChanged and onClick tell the
 * source apart by view id.
 */
public class OrderPreviewListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TextWatcher, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Adapter positions are offset by this count, so cart index equals position minus one;
     * position 1 maps to cart entry 0.
     */
    private static final int HEADER_COUNT = 1;
    private static final int FOOTER_COUNT = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private OrderEntity orderEntity;
    private OrderPreviewActivity activity;

    public OrderPreviewListRecyclerViewAdapter(OrderPreviewActivity activity, OrderEntity orderEntity) {
        this.activity = activity;
        this.orderEntity = orderEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but getItemViewType only ever returns the three
        // types handled below.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = layoutInflater.inflate(R.layout.view_order_preview_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case VIEW_TYPE_ITEM:
                view = layoutInflater.inflate(R.layout.fragment_order_detail_list_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
                view = layoutInflater.inflate(R.layout.view_order_preview_list_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                OrderEntity.AddressEntity addressEntity = orderEntity.getAddress();
                // An address counts as set only when it exists and has a non-empty id; otherwise
                // the fields are blanked so the header never shows text from an earlier bind, and
                // the button reads as add instead of modify.
                if (addressEntity != null && !TextUtils.isEmpty(addressEntity.getId())) {
                    String nameAndPhone = activity.getString(R.string.order_detail_name_and_phone_format, addressEntity.getUsername(), addressEntity.getPhone());
                    headerViewHolder.nameAndPhoneTextView.setText(nameAndPhone);
                    headerViewHolder.addressTextView.setText(addressEntity.getFullAddress());
                    headerViewHolder.modifyTextView.setText(R.string.order_preview_modify);
                } else {
                    headerViewHolder.nameAndPhoneTextView.setText("");
                    headerViewHolder.addressTextView.setText("");
                    headerViewHolder.modifyTextView.setText(R.string.title_add);
                }

                // Handled by onClick below, which matches modifyTextView by id.
                headerViewHolder.modifyTextView.setOnClickListener(this);
                break;
            case VIEW_TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Item rows exist only when getCartdata is non-null, because getItemCount adds no
                // rows otherwise.
                OrderEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(position - HEADER_COUNT);
                // getDimension returns pixels as a float; the cast drops any fraction.
                int dividerDimension = (int) activity.getResources().getDimension(R.dimen.spacing_tiny);

                itemViewHolder.dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerDimension));
                Glide.with(activity).load(cartdataEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemViewHolder.goodsImageView);
                itemViewHolder.goodsNameTextView.setText(cartdataEntity.getName());
                itemViewHolder.goodsTypeTextView.setText(activity.getString(R.string.order_for_one_goods_type_format, cartdataEntity.getReg()));
                itemViewHolder.goodsPriceTextView.setText(activity.getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(cartdataEntity.getPrice())));
                itemViewHolder.goodsCountTextView.setText(activity.getString(R.string.order_for_one_goods_count_format, cartdataEntity.getNum()));
                itemViewHolder.selectCardLayout.setVisibility(View.VISIBLE);
                // A new listener is made on each bind and captures this bind's position, so the
                // reported index is the cart index at bind time.
                itemViewHolder.selectCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        activity.onItemClick(position - HEADER_COUNT, 1);
                    }
                });
                // The card title is shown only when the entry has a non-empty code_id; otherwise
                // the label is cleared.
                itemViewHolder.cardNameTextView.setText(TextUtils.isEmpty(cartdataEntity.getCode_id()) ? "" : cartdataEntity.getCardTitle());
                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Double.parseDouble throws on null or non-numeric text, so the reward point
                // string must hold a number.
                double rewardPoint = Double.parseDouble(orderEntity.getRewardPoint());

                // The points to commit are capped at the actual total price: with 50 points and a
                // total of 30 the commit value is 30, and with 20 points it is 20. This is
                // recomputed on every footer bind.
                if (rewardPoint > orderEntity.getActualTotalPrice()) {
                    orderEntity.setRewardPointForCommit(orderEntity.getActualTotalPrice());
                } else {
                    orderEntity.setRewardPointForCommit(rewardPoint);
                }

                String jifen = Utils.doubleToNiceMoney(orderEntity.getRewardPointForCommit());
                footerViewHolder.rewardPointTextView.setText(jifen);
                footerViewHolder.worthTextView.setText(activity.getString(R.string.rmb_money_format, jifen));
                // Every remark edit lands in the order through afterTextChanged.
                footerViewHolder.remarkEditText.addTextChangedListener(this);
                footerViewHolder.rewardCheckBox.setOnCheckedChangeListener(this);
                footerViewHolder.selectCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // For the footer, position minus HEADER_COUNT equals the cart size; with 3
                        // entries the footer sits at position 4 and reports index 3.
                        activity.onItemClick(position - HEADER_COUNT, 2);
                    }
                });
                // The card title is shown only when the order has a non-empty order_card.
                footerViewHolder.cardNameTextView.setText(TextUtils.isEmpty(orderEntity.getOrder_card()) ? "" : orderEntity.getCardTitle());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one footer plus the cart entries; 3 entries give 5 rows, and a null cart
        // gives 2.
        int count = FOOTER_COUNT + HEADER_COUNT;
        if (orderEntity.getCartdata() != null) {
            count += orderEntity.getCartdata().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rows, position 0 is the header, positions above 5 - 1 - 1 = 3 (only 4) are the
        // footer, and 1 to 3 are items. With a null cart there are 2 rows and position 1 is the
        // footer.
        return position == 0 ? VIEW_TYPE_HEADER : position > this.getItemCount() - FOOTER_COUNT - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * Returns the same instance the listeners write into, so remark and reward flag edits are
     * visible to the caller.
     */
    public OrderEntity getOrderEntity() {
        return orderEntity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The whole remark text replaces the stored value on each edit.
        orderEntity.setOrder_remark(editable.toString());
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        VdsAgent.onCheckedChanged(this, compoundButton, b);
        // Only the reward checkbox is acted on; other buttons routed here are ignored.
        switch (compoundButton.getId()) {
            case R.id.rewardCheckBox:
                // The entity is updated before the activity is told, so the activity already sees
                // the new flag.
                orderEntity.setRewardPointChecked(b);

                if (activity != null) {
                    activity.onCheckedChanged(compoundButton, b);
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.modifyTextView:
                // The ACTION extra with value select_address is passed to AddressActivity.
                Intent intent = new Intent(activity, AddressActivity.class);
                intent.putExtra("ACTION", "select_address");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Callback shape taking the toggled button and its new checked state.
     */
    interface MyOnCheckedChangedListener {
        @Instrumented
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
    }

    /**
     * Each holder binds its annotated fields in its constructor through ButterKnife, so each id
     * must exist in the layout inflated for that view type in onCreateViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.nameAndPhoneTextView)
        TextView nameAndPhoneTextView;
        @Bind(R.id.addressTextView)
        TextView addressTextView;
        @Bind(R.id.modifyTextView)
        TextView modifyTextView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dividerView)
        View dividerView;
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
        @Bind(R.id.cardNameTextView)
        TextView cardNameTextView;
        @Bind(R.id.selectCardLayout)
        RelativeLayout selectCardLayout;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the footer views for reward points, their money value, the remark field, the reward
     * checkbox and the order-level card selector.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dividerView)
        View dividerView;
        @Bind(R.id.rewardPointTextView)
        TextView rewardPointTextView;
        @Bind(R.id.worthTextView)
        TextView worthTextView;
        @Bind(R.id.rewardCheckLayout)
        LinearLayout rewardCheckLayout;
        @Bind(R.id.rewardCheckBox)
        CheckBox rewardCheckBox;
        @Bind(R.id.remarkEditText)
        EditText remarkEditText;
        @Bind(R.id.cardNameTextView)
        TextView cardNameTextView;
        @Bind(R.id.selectCardLayout)
        RelativeLayout selectCardLayout;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
