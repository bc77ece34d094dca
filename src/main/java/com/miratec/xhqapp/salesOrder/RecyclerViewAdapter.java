/*
 * Backs a RecyclerView list of sales orders. setSalesOrderEntities replaces the held list and
 * triggers a full redraw, onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills a holder from the order at its position. Each row shows the buyer's
 * avatar and nickname, a line formatted from user id, total price and price, and the order id.
 */
package com.miratec.xhqapp.salesOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.SalesOrderEntity;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter and never replaced. Callers' elements are copied into it, so changing
     * the caller's list later does not change the rows until the next set call.
     */
    private List<SalesOrderEntity> salesOrderEntities = new ArrayList<>();

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false takes the row's layout params from the
        // parent and leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sales_order_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only ItemViewHolder, so the check passes for every holder
        // from this adapter.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            SalesOrderEntity entity = getItem(position);
            // Avatar and nickname come only from wx_info. When it is null, these two views are
            // cleared.
            if(entity.getWx_info() != null) {
                Glide.with(context)
                        .load(entity.getWx_info().getHeadimgurl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.iconImageView);
                viewHolder.nameTextView.setText(entity.getWx_info().getNickname());
            } else {
                Glide.clear(viewHolder.iconImageView);
                viewHolder.nameTextView.setText(null);
            }
            // The format arguments go in the order user id, total price, price, and the string
            // resource decides how they appear.
            String format = context.getString(R.string.sales_order_item_format1, entity.getUser_id(), entity.getTotalprice(), entity.getPrice());
            viewHolder.idTextView.setText(format);

            viewHolder.orderIdTextView.setText(context.getString(R.string.order_string_format, entity.getOrderid()));
        }
    }

    @Override
    public int getItemCount() {
        return salesOrderEntities.size();
    }

    public SalesOrderEntity getItem(int position) {
        return salesOrderEntities.get(position);
    }

    public void setSalesOrderEntities(List<SalesOrderEntity> salesOrderEntities) {
        // A null list is ignored and leaves the current rows shown, while an empty list clears
        // them.
        if (salesOrderEntities != null) {
            this.salesOrderEntities.clear();
            this.salesOrderEntities.addAll(salesOrderEntities);
            notifyDataSetChanged();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iconImageView)
        ImageView iconImageView;
        @Bind(R.id.nameTextView)
        TextView nameTextView;
        @Bind(R.id.idTextView)
        TextView idTextView;
        @Bind(R.id.orderIdTextView)
        TextView orderIdTextView;

        ItemViewHolder(View view) {
            super(view);
            // The four @Bind fields are filled from view here and are null before this call.
            ButterKnife.bind(this, view);
        }
    }
}
