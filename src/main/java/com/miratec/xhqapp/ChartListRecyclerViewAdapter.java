/*
 * Shows a ranked list in a RecyclerView where each row holds either a UserExtensionEntity or a
 * UserSalesEntity, rendering rank, avatar, nickname and a formatted id. setList copies the
 * caller's items into the adapter's own list and refreshes every row. onCreateViewHolder inflates
 * view_chart_list_item, and ViewHolder binds its child views through ButterKnife. onBindViewHolder
 * then picks a branch by the item's runtime type; an item of any other type leaves the row's views
 * untouched.
 */
package com.miratec.xhqapp;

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
import com.miratec.xhqapp.data.UserExtensionEntity;
import com.miratec.xhqapp.data.UserSalesEntity;
import com.miratec.xhqapp.data.WxInfoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChartListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list that may mix both entity types; created in the initializer and only cleared or
     * refilled afterwards, so it is never reassigned.
     */
    private List list;
    private Context context;

    {
        list = new ArrayList();
    }

    ChartListRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chart_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Object item = getItem(position);
        if (item instanceof UserExtensionEntity) {
            UserExtensionEntity userExtensionEntity = (UserExtensionEntity) item;
            WxInfoEntity wxInfoEntity = userExtensionEntity.getWx_info();
            // The rank is 1-based: position 0 shows "1" and position 4 shows "5".
            viewHolder.numberTextView.setText(String.valueOf(position + 1));
            Glide.with(context)
                    .load(wxInfoEntity.getHeadimgurl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.iconImageView);
            viewHolder.nameTextView.setText(wxInfoEntity.getNickname());
            // The extension id is passed as getL_id returns it, while the sales branch turns its
            // user id into a String first.
            viewHolder.idTextView.setText(context.getString(R.string.personal_id_format, userExtensionEntity.getL_id()));
        } else if (item instanceof UserSalesEntity) {
            UserSalesEntity userSalesEntity = (UserSalesEntity) item;
            WxInfoEntity wxInfoEntity = userSalesEntity.getWx_info();
            viewHolder.numberTextView.setText(String.valueOf(position + 1));
            Glide.with(context)
                    .load(wxInfoEntity.getHeadimgurl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.iconImageView);
            viewHolder.nameTextView.setText(wxInfoEntity.getNickname());
            viewHolder.idTextView.setText(context.getString(R.string.personal_id_format, String.valueOf(userSalesEntity.getUser_id())));
            // Only sales rows set the subtitle, and they blank it.
            viewHolder.subtitleTextView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List list) {
        // A null argument is ignored and the current rows stay; an empty list empties the adapter.
        if (list != null) {
            this.list.clear();
            // The elements are copied into the adapter's own list, so later changes to the
            // caller's list show only after another setList.
            this.list.addAll(list);
            // Redraws every row instead of animating individual insertions or removals.
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    private Object getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to size-1; RecyclerView asks only for
        // positions below getItemCount.
        return list.get(position);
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

        ViewHolder(View view) {
            super(view);
            // Fills the @Bind fields from view through the matching ViewBinder, so the fields are
            // usable once the constructor returns.
            ButterKnife.bind(this, view);
        }
    }
}
