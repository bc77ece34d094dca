/*
 * Feeds the team list RecyclerView. Position 0 is a header showing the team's total sales,
 * positions 1 to n show one member each, and any rows after those are left to the
 * LoadMoreRecyclerView.Adapter base class. The fragment pushes data in through setTeamSalesEntity
 * or updateHeader and setMyTeamEntities. onBindViewHolder keeps the bound header holder so that a
 * later updateHeader can redraw it in place. Member row clicks carry their position in the view
 * tag and go back to the fragment along with the row's view type.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.MyTeamEntity;
import com.miratec.xhqapp.data.TeamSalesEntity;
import com.miratec.xhqapp.data.WxInfoEntity;
import com.miratec.xhqapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队 下的 我的团队列表 Item
 */

/*package*/ class MyTeamListRecyclerViewAdapter extends LoadMoreRecyclerView.Adapter implements View.OnClickListener {

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context context;
    /**
     * Last header holder that was bound; null until the header is first bound, and updateHeader
     * draws nothing while it is null.
     */
    private HeaderViewHolder headerViewHolder;

    private TeamSalesEntity teamSalesEntity;
    /**
     * Member rows in display order; adapter position p maps to index p - HEADER_COUNT.
     */
    private List<MyTeamEntity> myTeamEntities;

    private String category;

    private static final int VIEW_TYPE_HEADER = 0x0;
    private static final int VIEW_TYPE_ITEM = 0x1;

    /**
     * 头部数
     */
    private static final int HEADER_COUNT = 0x1;

    MyTeamListRecyclerViewAdapter(MyTeamListFragment myTeamListFragment, String category) {
        myTeamEntities = new ArrayList<>();
        this.context = myTeamListFragment.getContext();
        onRecyclerViewItemClickListener = myTeamListFragment;
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Unknown types belong to the base class's extra rows (see getItemViewType), so super
        // builds their holders too.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = layoutInflater.inflate(R.layout.view_my_team_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case VIEW_TYPE_ITEM:
                view = layoutInflater.inflate(R.layout.view_my_team_list_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    /**
     * Only stores the sales data, and the header shows it at its next bind; updateHeader also
     * redraws a header that is already bound.
     */
    void setTeamSalesEntity(TeamSalesEntity teamSalesEntity) {
        this.teamSalesEntity = teamSalesEntity;
    }

    /**
     * Shows the total as yuan text and hides the count, money and their layout. A null entity is
     * stored but draws nothing. If the block throws NumberFormatException, the stack trace is
     * printed and the remaining header updates are skipped.
     */
    void updateHeader(TeamSalesEntity teamSalesEntity) {
        this.teamSalesEntity = teamSalesEntity;
        if (this.teamSalesEntity != null && null != headerViewHolder) {
            try {
                String amount = Utils.doubleToNiceMoney(this.teamSalesEntity.getTotal());
                headerViewHolder.amountTextView.setText(context.getString(R.string.yuan_format, amount));
                headerViewHolder.titleTextView.setText(R.string.tips_my_team);
                headerViewHolder.countTextView.setVisibility(View.GONE);
                headerViewHolder.moneyTextView.setVisibility(View.GONE);
                headerViewHolder.countAndMoneyLayout.setVisibility(View.GONE);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置 我的团队 条目 数据集
     *
     * @param myTeamEntities List
     */
    void setMyTeamEntities(List<MyTeamEntity> myTeamEntities) {
        // Appends rather than replaces. A null list leaves the rows as they are but still triggers
        // a full refresh.
        if (myTeamEntities != null) {
            this.myTeamEntities.addAll(myTeamEntities);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                headerViewHolder = (HeaderViewHolder) holder;
                updateHeader(teamSalesEntity);
                break;
            case VIEW_TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // 从数据集中取出条目数据
                MyTeamEntity myTeamEntity = getEntityItem(position);
                // 获取用户的微信信息
                WxInfoEntity wxInfoEntity = myTeamEntity.getWx_info();
                // myTeamEntity is non-null here, because VIEW_TYPE_ITEM covers only positions 1 to
                // size, which is the range getEntityItem accepts; the avatar is cached on disk in
                // its source form.
                Glide.with(context)
                        .load(wxInfoEntity.getHeadimgurl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(itemViewHolder.iconImageView);

                // The nickname, one space, then personal_id_format filled with the member's id.
                String name = wxInfoEntity.getNickname() + " " + context.getString(R.string.personal_id_format
                        , myTeamEntity.getId());
                itemViewHolder.nameTextView.setText(name);

                String formatItem1 = context.getString(R.string.my_team_item_format1, String.valueOf(myTeamEntity
                        .getLower_num()), Utils.doubleToNiceMoney(myTeamEntity.getSales()));
                String formatItem2 = context.getString(R.string.my_team_item_format2, String.valueOf(myTeamEntity
                        .getLower_member_num()), Utils.doubleToNiceMoney(myTeamEntity.getLower_sales()));

                itemViewHolder.idTextView.setVisibility(View.GONE);
                itemViewHolder.subtitleTextView.setText(formatItem1);
                itemViewHolder.subtitle1TextView.setText(formatItem2);
                // Holds the adapter position at bind time, which stays until the row is bound
                // again; onClick reads it back.
                itemViewHolder.itemView.setTag(position);
                itemViewHolder.itemView.setOnClickListener(this);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 members plus one header give 4, plus whatever rows the base adapter counts.
        return myTeamEntities.size() + HEADER_COUNT + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members, position 0 is the header, 1 to 3 are items, and 4 or more gets its type
        // from the base class.
        int type = VIEW_TYPE_ITEM;
        if (position < HEADER_COUNT) {
            type = VIEW_TYPE_HEADER;
        } else if (position >= (myTeamEntities.size() + HEADER_COUNT)) {
            type = super.getItemViewType(position);
        }
        return type;
    }

    /**
     * Converts an adapter position to a list index and returns null for the header (pos 0 gives
     * -1) and for positions past the members.
     */
    MyTeamEntity getEntityItem(int pos) {
        int position = pos - HEADER_COUNT;
        if (position >= 0 && position < myTeamEntities.size()) {
            return myTeamEntities.get(position);
        }
        return null;
    }

    /**
     * Does not notify the RecyclerView; the caller must do that.
     */
    void addEntityItem(MyTeamEntity myTeamEntity) {
        myTeamEntities.add(myTeamEntity);
    }

    /**
     * No range check: pos 0 gives index -1 and List.remove throws IndexOutOfBoundsException. The
     * RecyclerView is not notified.
     */
    MyTeamEntity removeEntityItem(int pos) {
        int position = pos - HEADER_COUNT;
        return myTeamEntities.remove(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag is always an Integer here, because onBindViewHolder gives this listener only to
        // item rows.
        int pos = (Integer) v.getTag();
        int type = getItemViewType(pos);
        if (onRecyclerViewItemClickListener != null) {
            onRecyclerViewItemClickListener.onItemClick(pos, type);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iconImageView)
        ImageView iconImageView;

        @Bind(R.id.nameTextView)
        TextView nameTextView;

        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;

        @Bind(R.id.subtitle1TextView)
        TextView subtitle1TextView;

        @Bind(R.id.countTextView)
        TextView countTextView;

        @Bind(R.id.idTextView)
        TextView idTextView;

        @Bind(R.id.arrowImageView)
        ImageView arrowImageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.titleTextView)
        TextView titleTextView;

        @Bind(R.id.amountTextView)
        TextView amountTextView;

        @Bind(R.id.countTextView)
        TextView countTextView;

        @Bind(R.id.moneyTextView)
        TextView moneyTextView;

        @Bind(R.id.countAndMoneyLayout)
        LinearLayout countAndMoneyLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
