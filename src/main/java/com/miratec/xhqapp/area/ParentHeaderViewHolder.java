/*
 * Fills a list header from one AreaDailiEntity. The constructor wires the views once through
 * ButterKnife. bind, called for each entity, loads the avatar from the entity's wx info with Glide
 * and writes the name, id, area and two money totals. It also hides the parts of the layout that
 * this header does not use.
 */
package com.miratec.xhqapp.area;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miratec.xhqapp.LogHelper;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.AreaDailiEntity;
import com.miratec.xhqapp.data.WxInfoEntity;
import com.miratec.xhqapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ParentHeaderViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.userIconCircleImageView)
    CircleImageView userIconCircleImageView;
    @Bind(R.id.nameTextView)
    TextView nameTextView;
    @Bind(R.id.idTextView)
    TextView idTextView;
    @Bind(R.id.memberTextView)
    TextView memberTextView;
    @Bind(R.id.rewardPointTextView)
    TextView rewardPointTextView;
    @Bind(R.id.settingsImageView)
    ImageView settingsImageView;
    @Bind(R.id.orderNavLayout)
    LinearLayout orderNavLayout;
    @Bind(R.id.waitPayBtn)
    Button waitPayBtn;
    @Bind(R.id.waitShipBtn)
    Button waitShipBtn;
    @Bind(R.id.waitReceiveBtn)
    Button waitReceiveBtn;
    @Bind(R.id.doneReceiveBtn)
    Button doneReceiveBtn;
    @Bind(R.id.doneReturnBtn)
    Button doneReturnBtn;
    @Bind(R.id.refereeTextView)
    TextView refereeTextView;
    @Bind(R.id.totalSalesTitleTextView)
    TextView totalSalesTitleTextView;
    @Bind(R.id.totalSalesTextView)
    TextView totalSalesTextView;
    @Bind(R.id.totalSalesLayout)
    LinearLayout totalSalesLayout;
    @Bind(R.id.historyRewardTitleTextView)
    TextView historyRewardTitleTextView;
    @Bind(R.id.historyRewardTextView)
    TextView historyRewardTextView;
    @Bind(R.id.historyRewardLayout)
    LinearLayout historyRewardLayout;

    /**
     * Holds the last entity passed to bind, even one that then fails the null check.
     */
    private AreaDailiEntity areaDailiEntity;

    public ParentHeaderViewHolder(View itemView) {
        super(itemView);
        // This assigns every @Bind field above, and bind relies on them being non-null, so it must
        // run before any call to bind.
        ButterKnife.bind(this, itemView);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    public void bind(final AreaDailiEntity entity) {
        areaDailiEntity = entity;

        // When the entity or its wx info is missing, nothing on screen changes, so a recycled
        // holder keeps showing the previous entity's values.
        if (areaDailiEntity == null || areaDailiEntity.getWx_info() == null) {
            LogHelper.logE("parent header view holder bind userInfo or userInfo.WxInfo is null");
            return;
        }

        final WxInfoEntity wxInfoEntity = entity.getWx_info();
        // SOURCE keeps the downloaded original on disk, and into replaces any request still
        // pending on this ImageView.
        Glide.with(getContext())
                .load(wxInfoEntity.getHeadimgurl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(userIconCircleImageView);
        nameTextView.setText(wxInfoEntity.getNickname());
        idTextView.setText(getContext().getString(R.string.personal_id_format, entity.getId()));
        // These four views belong to a layout with more parts than this header shows; here they
        // are hidden on every bind and never filled.
        memberTextView.setVisibility(View.GONE);
        rewardPointTextView.setText(getContext().getString(R.string.title_activity_daili_city_format, String.valueOf(entity.getArea())));

        settingsImageView.setVisibility(View.GONE);

        orderNavLayout.setVisibility(View.GONE);

        refereeTextView.setVisibility(View.GONE);
        // Both money figures go through the same formatter and rmb_money_format, and the title
        // views next to them keep their text from the layout.
        String salesString = Utils.doubleToNiceMoney(entity.getSales());
        totalSalesTextView.setText(getContext().getString(R.string.rmb_money_format, salesString));
        historyRewardTextView.setText(getContext().getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(entity.getReward())));
    }
}
