/*
 * Shows the cart's goods as a list of rows and reports taps on them to a listener. Each row is
 * inflated from one layout and its holder gets its views through ButterKnife. onBindViewHolder
 * fills those views from the entity at that position and tags the info area, the modify text and
 * the delete icon with the same entity. The adapter itself is the click listener for all three
 * views, so onClick reads the entity back from the tag and passes it on with a code saying which
 * view was tapped. setCartGoodsEntityList replaces the content and redraws the list.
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
import com.miratec.xhqapp.data.CartGoodsEntity;

import java.util.ArrayList;
import java.util.List;

public class CartRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Kept by reference: the constructor replaces this empty list with the caller's list, so later
     * clear and addAll calls change the caller's object as well.
     */
    private List<CartGoodsEntity> cartGoodsEntityList = new ArrayList<>();
    /**
     * May be null, and then onClick drops every tap.
     */
    private OnCartRecyclerViewClickListener listener;

    public CartRecyclerViewAdapter(Context context, List<CartGoodsEntity> items, OnCartRecyclerViewClickListener listener) {
        this.context = context;
        cartGoodsEntityList = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cart_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates this ViewHolder type, so the check passes here and
        // guards the cast below.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            CartGoodsEntity cartGoodsEntity = getItem(position);

            Glide.with(context)
                    .load(cartGoodsEntity.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.imageView);

            viewHolder.infoRelativeLayout.setOnClickListener(this);
            // The tag carries the row's entity to onClick. It is set again on every bind, so a
            // recycled row reports the entity it now shows, not the one it held before.
            viewHolder.infoRelativeLayout.setTag(cartGoodsEntity);

            viewHolder.nameTextView.setText(cartGoodsEntity.getGoodName());
            viewHolder.priceTextView.setText(cartGoodsEntity.getGoodPrice());
            viewHolder.typeTextView.setText(cartGoodsEntity.getGoodReg());
            viewHolder.countTextView.setText(cartGoodsEntity.getGoodNum());

            viewHolder.modifyTextView.setOnClickListener(this);
            viewHolder.modifyTextView.setTag(cartGoodsEntity);

            viewHolder.deleteImageView.setOnClickListener(this);
            viewHolder.deleteImageView.setTag(cartGoodsEntity);
        }
    }

    @Override
    public int getItemCount() {
        return cartGoodsEntityList.size();
    }

    public List<CartGoodsEntity> getCartGoodsEntityList() {
        return cartGoodsEntityList;
    }

    public void setCartGoodsEntityList(List<CartGoodsEntity> cartGoodsEntityList) {
        // A null argument leaves the current items untouched but still triggers a full redraw.
        if (cartGoodsEntityList != null) {
            this.cartGoodsEntityList.clear();
            this.cartGoodsEntityList.addAll(cartGoodsEntityList);
        }

        this.notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and getItemCount() minus 1, or List.get throws.
     */
    public CartGoodsEntity getItem(int position) {
        return cartGoodsEntityList.get(position);
    }

    // Click types passed to the listener: 0 = modify, 1 = delete, 2 = info
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        LogHelper.logI("v id:" + id);
        // An id outside the three cases ends without a callback. Each case only passes on a tag
        // that is a CartGoodsEntity, so a tag of any other type is ignored.
        switch (id) {
            case R.id.infoRelativeLayout:
                Object tagInfo = v.getTag();
                if (tagInfo instanceof CartGoodsEntity && listener != null) {
                    listener.onCartViewClick((CartGoodsEntity) tagInfo, 2);
                }
                break;
            case R.id.modifyTextView:
                Object tag = v.getTag();
                if (tag instanceof CartGoodsEntity && listener != null) {
                    listener.onCartViewClick((CartGoodsEntity) tag, 0);
                }
                break;
            case R.id.deleteImageView:
                Object tagDelete = v.getTag();
                if (tagDelete instanceof CartGoodsEntity && listener != null) {
                    listener.onCartViewClick((CartGoodsEntity) tagDelete, 1);
                }
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.infoRelativeLayout)
        RelativeLayout infoRelativeLayout;
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.nameTextView)
        TextView nameTextView;
        @Bind(R.id.typeTextView)
        TextView typeTextView;
        @Bind(R.id.priceTextView)
        TextView priceTextView;
        @Bind(R.id.infoLayout)
        LinearLayout infoLayout;
        @Bind(R.id.countTextView)
        TextView countTextView;
        @Bind(R.id.modifyTextView)
        TextView modifyTextView;
        @Bind(R.id.deleteImageView)
        ImageView deleteImageView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
