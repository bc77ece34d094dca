/*
 * Ranked list adapter for the chart screen. It holds one untyped list that may contain
 * AreaDailiUserEntity or AreaDailiSalesEntity items, and onBindViewHolder fills the row from
 * whichever type it finds. setList replaces the contents with a copy of the given items and
 * clearList empties them, and both refresh the whole list. Items of any other type leave the row's
 * views as they were.
 */
package com.miratec.xhqapp.area;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.AreaDailiSalesEntity;
import com.miratec.xhqapp.data.AreaDailiUserEntity;
import com.miratec.xhqapp.data.WxInfoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChartListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is owned here; setList copies elements into it, so later changes to the caller's
     * list are not seen.
     */
    private List list = new ArrayList();
    private Context context;

    ChartListRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chart_list_item, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.numberTextView)
        TextView numberTextView;
        @Bind(R.id.iconImageView)
        CircleImageView iconImageView;
        @Bind(R.id.nameTextView)
        TextView nameTextView;
        @Bind(R.id.idTextView)
        TextView idTextView;
        @Bind(R.id.countTextView)
        TextView countTextView;
        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;
        ViewHolder(View itemView) {
            super(itemView);
            // This fills the annotated fields through the generated binder.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Object item = getItem(position);
        if (item instanceof AreaDailiUserEntity) {
            AreaDailiUserEntity entity = (AreaDailiUserEntity) item;
            WxInfoEntity wxInfoEntity = entity.getWx_info();
            // The rank is one-based: position 0 shows "1".
            viewHolder.numberTextView.setText(String.valueOf(position+1));
            // SOURCE disk caching keeps the downloaded original image.
            Glide.with(context).load(wxInfoEntity.getHeadimgurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iconImageView);
            viewHolder.nameTextView.setText(wxInfoEntity.getNickname());
            viewHolder.idTextView.setText(entity.getArea());

        } else if (item instanceof AreaDailiSalesEntity) {
            AreaDailiSalesEntity entity = (AreaDailiSalesEntity) item;
            WxInfoEntity wxInfoEntity = entity.getWx_info();
            viewHolder.numberTextView.setText(String.valueOf(position+1));
            // A sales entry may have no wx_info; then avatar and name are cleared.
            if (wxInfoEntity != null) {
                Glide.with(context).load(wxInfoEntity.getHeadimgurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iconImageView);
                viewHolder.nameTextView.setText(wxInfoEntity.getNickname());
            } else {
                // A recycled holder may still show or be loading another row's avatar; clearing
                // cancels that load and empties the view.
                Glide.clear(viewHolder.iconImageView);
                viewHolder.nameTextView.setText(null);
            }
            viewHolder.idTextView.setText(entity.getArea());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List list) {
        // A null argument is ignored, so the current rows stay.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (list != null) {
            this.list.clear();
            // This tells the RecyclerView to drop all rows, so the old rows are gone while a new
            // request runs.
            notifyDataSetChanged();
        }
    }

    private Object getItem(int position) {
        // The position must be below getItemCount, or list.get throws.
        return list.get(position);
    }
}
