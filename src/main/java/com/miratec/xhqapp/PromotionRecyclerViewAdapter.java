/*
 * Renders promotion entries as rows of a title and three counts, treating position 0 as the user's
 * own row. That row shows the "me" label and the firstLayout section, plus the tips view only when
 * it is the sole row. Later rows show the WeChat nickname and hide firstLayout.
 * setPromotionEntities swaps in new contents and redraws.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.data.PromotionEntity;
import com.miratec.xhqapp.data.WxInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class PromotionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PromotionEntity> promotionEntities = new ArrayList<>();

    private Context context;

    /**
     * The given list is kept as the backing list, not copied, so setPromotionEntities refills this
     * same list in place. It must not be null, because getItemCount calls size on it.
     */
    PromotionRecyclerViewAdapter(Context context,List<PromotionEntity> promotionEntities){
        this.context = context;
        this.promotionEntities=promotionEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_promotion_list_item,
                        parent,
                        false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        PromotionEntity item = getItem(position);

        // Position 0 holds the own entry, which PromotionActivity prepends before handing over the
        // list.
        if(position==0){
            h.titleTextView.setText(context.getString(R.string.me));

            h.firstLayout.setVisibility(View.VISIBLE);
            // A count of one means only the own entry is present, as when the second response was
            // empty. In that case the tips view is shown.
            if(getItemCount()==1){
                h.tipsTextView.setVisibility(View.VISIBLE);
            }else{
                // Hidden explicitly because a reused holder may have shown the tips before.
                h.tipsTextView.setVisibility(View.GONE);
            }
        }else {
            WxInfoEntity wxInfoEntity = item.getWx_info();
            // Other rows take the WeChat nickname; without wx_info, the title is cleared.
            if (wxInfoEntity != null) {
                h.titleTextView.setText(wxInfoEntity.getNickname());
            } else {
                h.titleTextView.setText(null);
            }
            // Row 0 makes firstLayout visible, so a holder reused from row 0 must hide it here.
            h.firstLayout.setVisibility(View.GONE);
        }

        // The three counts are set for every row, including row 0.
        h.timesTextView.setText(String.valueOf(item.getExtend_num()));
        h.countTextView.setText(String.valueOf(item.getBuy_num()));
        h.numberTextView.setText(String.valueOf(item.getOrder_num()));
    }

    @Override
    public int getItemCount() {
        return promotionEntities.size();
    }

    /**
     * Copies into the existing backing list; null leaves it empty. All visible rows are then
     * rebound.
     */
    public void setPromotionEntities(List<PromotionEntity> promotionEntities){
        this.promotionEntities.clear();
        if(promotionEntities!=null) {
            this.promotionEntities.addAll(promotionEntities);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list.
     */
    public PromotionEntity getItem(int position){
        return promotionEntities.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.timesTextView)
        TextView timesTextView;
        @Bind(R.id.countTextView)
        TextView countTextView;
        @Bind(R.id.numberTextView)
        TextView numberTextView;
        @Bind(R.id.firstLayout)
        LinearLayout firstLayout;
        @Bind(R.id.tipsTextView)
        TextView tipsTextView;

        ViewHolder(View v){
            super(v);
            ButterKnife.bind(this,v);
        }
    }
}
