/*
 * Shows one order's details as a RecyclerView list: a header row, one row per cart entry, and a
 * footer row. getItemCount and getItemViewType turn a position into one of three row types.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the single
 * OrderDetailEntity given to the constructor. The header shows the order number, status, contact
 * and address. Goods rows show each cart entry with its image loaded by Glide. The footer shows
 * the cards, built into a colored text by makeCardsInfoString, along with the remark and the
 * creation time.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miratec.xhqapp.data.OrderDetailEntity;
import com.miratec.xhqapp.data.OrderEntity;

import java.util.List;

public class OrderDetailListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are produced only by getItemViewType and switched on in both onCreateViewHolder
     * and onBindViewHolder, so the three places must stay in agreement.
     */
    private static final int VIEW_TYPE_HEADER  = 0;
    private static final int VIEW_TYPE_ITEM    = 1;
    private static final int VIEW_TYPE_FOOTER  = 2;

    /**
     * Goods rows sit between exactly one header and one footer. Subtracting HEADER_COUNT from a
     * position gives the cartdata index, and the two counts together give the row total when there
     * are no goods.
     */
    private static final int HEADER_COUNT = 1;
    private static final int FOOTER_COUNT = 1;

    private Context context;
    /**
     * Every row is read from this one entity on each bind. The adapter keeps the reference it was
     * given.
     */
    private OrderDetailEntity orderEntity;

    public OrderDetailListRecyclerViewAdapter(Context context, OrderDetailEntity orderEntity) {
        this.context = context;
        this.orderEntity = orderEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View          view;

        // The holder stays null for any viewType other than the three constants. getItemViewType
        // never returns any other value.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
        case VIEW_TYPE_HEADER:
            view = inflater.inflate(R.layout.fragment_order_detail_list_header, parent, false);
            holder = new HeaderViewHolder(view);
            break;
        case VIEW_TYPE_ITEM:
            view = inflater.inflate(R.layout.fragment_order_detail_list_item, parent, false);
            holder = new ItemViewHolder(view);
            break;
        case VIEW_TYPE_FOOTER:
            view = inflater.inflate(R.layout.fragment_order_detail_list_footer, parent, false);
            holder = new FooterViewHolder(view);
            break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row type is derived again from the position, using the same rule that chose the
        // layout, so the cast in each case matches the holder that was created.
        int viewType = getItemViewType(position);
        switch (viewType) {
        case VIEW_TYPE_HEADER:
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.numberTextView.setText(context.getString(R.string.order_number_format,
                                                                      orderEntity.getOrderid()));

            // An unpaid order shows order_wait_pay. Otherwise order_status is used as an index
            // into order_status_array. For example, "2" selects the third array entry, and an
            // index at or beyond the array length leaves the status empty.
            String status = "";
            String[] orderStatusStrings = context.getResources().getStringArray(R.array.order_status_array);
            if ("0".equals(orderEntity.getPay_status())) {
                status = context.getString(R.string.order_wait_pay);
            } else {
                String order_status = orderEntity.getOrder_status();
                int statusIndex = Integer.valueOf(order_status);
                if (statusIndex < orderStatusStrings.length) {
                    status = orderStatusStrings[statusIndex];
                }
            }
            headerViewHolder.statusTextView.setText(status);

            // Wraps the order's contact fields in an AddressEntity so that its getFullAddress
            // builds the address line. The second argument is passed as an empty string.
            OrderEntity.AddressEntity addressEntity = new OrderEntity.AddressEntity(
                    orderEntity.getNickname(),
                    "",
                    orderEntity.getPhone(),
                    orderEntity.getProvince(),
                    orderEntity.getCity(),
                    orderEntity.getCountry(),
                    orderEntity.getAddress());

            String nameAndPhone = context.getString(R.string.order_detail_name_and_phone_format,
                                                    addressEntity.getNickname(),
                                                    addressEntity.getPhone());

            headerViewHolder.nameAndPhoneTextView.setText(nameAndPhone);

            headerViewHolder.addressTextView.setText(addressEntity.getFullAddress());

            break;
        case VIEW_TYPE_ITEM:
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Goods rows start after the header. For example, position 1 reads cartdata index 0.
            OrderDetailEntity.CartdataEntity cartdataEntity = orderEntity.getCartdata().get(position - HEADER_COUNT);

            // DiskCacheStrategy.SOURCE makes Glide cache the downloaded source image on disk
            // rather than resized copies.
            Glide.with(context).load(cartdataEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemViewHolder.goodsImageView);
            itemViewHolder.goodsNameTextView.setText(cartdataEntity.getName());
            itemViewHolder.goodsTypeTextView.setText(context.getString(R.string.order_for_one_goods_type_format, cartdataEntity.getReg()));
            itemViewHolder.goodsPriceTextView.setText(context.getString(R.string.rmb_money_format, String.valueOf(cartdataEntity.getPrice())));
            itemViewHolder.goodsCountTextView.setText(context.getString(R.string.order_for_one_goods_count_format, cartdataEntity.getNum()));

            break;
        case VIEW_TYPE_FOOTER:
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            List<OrderDetailEntity.CardEntity> cards = orderEntity.getCard();
            // The whole card block is hidden when the card list is null or empty. This also keeps
            // makeCardsInfoString from ever receiving an empty list.
            if (cards == null || cards.size() == 0) {
                footerViewHolder.cardsLL.setVisibility(View.GONE);
            } else {
                footerViewHolder.cardsLL.setVisibility(View.VISIBLE);
                footerViewHolder.cardsCountTV.setText(context.getString(R.string.order_detail_card_count_format, cards.size()));
                footerViewHolder.cardsInfoTV.setText(makeCardsInfoString(cards));
            }
            // The remark is read as an Object and converted with String.valueOf. A null remark
            // shows as an empty text rather than "null".
            Object remarkObject = orderEntity.getOrder_remark();
            String remarkText = "";
            if (remarkObject != null) {
                remarkText = String.valueOf(remarkObject);
            }
            footerViewHolder.remarkTextView.setText(remarkText);
            footerViewHolder.orderCreateTimeTextView.setText(orderEntity.getTime());

            break;
        }
    }

    /**
     * Builds one line per card, made of the card title followed by its discount price formatted
     * with rmb_money_format. Only the price part is colored orderRedNormal. The lines are
     * separated by newlines, and the final newline is removed. The list must not be empty.
     */
    private SpannableStringBuilder makeCardsInfoString(List<OrderDetailEntity.CardEntity> cardEntities) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orderRedNormal));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (OrderDetailEntity.CardEntity cardEntity : cardEntities) {
            String title = cardEntity.getTitle();
            String cardPrice = context.getString(R.string.rmb_money_format, cardEntity.getDiscount_price());

            builder.append(title);
            // start and end bracket only the price just appended, so the color never covers the
            // title.
            int start = builder.length();
            builder.append(cardPrice);
            int end = builder.length();
            // each price needs its own span instance, a reused one only keeps the last range
            builder.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        // With at least one card, the text ends in the newline appended in the last pass of the
        // loop, and that character is the one deleted here.
        int length = builder.length();
        builder.delete(length - 1, length); // 去掉最后一个 “\n”
        return builder;
    }

    @Override
    public int getItemCount() {
        // When there are no goods, the count is 2: position 0 is the header and position 1 is the
        // footer. With 3 cart entries, the count is 5.
        int itemCount = HEADER_COUNT + FOOTER_COUNT;
        if (orderEntity.getCartdata() != null) {
            itemCount += orderEntity.getCartdata().size();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // Only the last position is the footer. With count 5, the footer test is position > 3, so
        // position 4 is the footer and positions 1 to 3 are goods rows.
        if (position > getItemCount() - FOOTER_COUNT - 1) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_ITEM;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.numberTextView)
        TextView numberTextView;

        @Bind(R.id.statusTextView)
        TextView statusTextView;

        @Bind(R.id.nameAndPhoneTextView)
        TextView nameAndPhoneTextView;

        @Bind(R.id.addressTextView)
        TextView addressTextView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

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

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cardsCountTV)
        TextView cardsCountTV;

        @Bind(R.id.cardsInfoTV)
        TextView cardsInfoTV;

        @Bind(R.id.cardsLL)
        LinearLayout cardsLL;

        @Bind(R.id.remarkTextView)
        TextView remarkTextView;

        @Bind(R.id.orderCreateTimeTextView)
        TextView orderCreateTimeTextView;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
