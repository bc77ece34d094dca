/*
 * Fills the header row of the personal list from a UserInfoEntity and turns taps on its controls
 * into screen launches. bind stores the entity and writes the avatar, name, id, membership,
 * referee, sales and reward texts. onClick reads the same stored entity to fill intent extras, so
 * taps do nothing until bind has run with an entity whose wx info is present. Order controls map
 * to a tab index through orderNavViewMap; the two summary layouts pass their own view id instead.
 */
package com.miratec.xhqapp.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.LogHelper;
import com.miratec.xhqapp.OrderActivity;
import com.miratec.xhqapp.PersonalSecondaryActivity;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.SettingsActivity;
import com.miratec.xhqapp.data.UserInfoEntity;
import com.miratec.xhqapp.data.WxInfoEntity;
import com.miratec.xhqapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;
import java.util.TreeMap;

public class ParentHeaderViewHolder extends RecyclerView.ViewHolder  {
    @Bind(R.id.userIconCircleImageView) CircleImageView userIconCircleImageView;
    @Bind(R.id.nameTextView) TextView nameTextView;
    @Bind(R.id.idTextView) TextView idTextView;
    @Bind(R.id.memberTextView) TextView memberTextView;
    @Bind(R.id.rewardPointTextView) TextView rewardPointTextView;
    @Bind(R.id.settingsImageView) ImageView settingsImageView;
    @Bind(R.id.orderNavLayout) LinearLayout orderNavLayout;
    @Bind(R.id.waitPayBtn) Button waitPayBtn;
    @Bind(R.id.waitShipBtn) Button waitShipBtn;
    @Bind(R.id.waitReceiveBtn) Button waitReceiveBtn;
    @Bind(R.id.doneReceiveBtn) Button doneReceiveBtn;
    @Bind(R.id.doneReturnBtn) Button doneReturnBtn;
    @Bind(R.id.refereeTextView) TextView refereeTextView;
    @Bind(R.id.totalSalesTextView)TextView totalSalesTextView;
    @Bind(R.id.totalSalesLayout)LinearLayout totalSalesLayout;
    @Bind(R.id.historyRewardTextView)TextView historyRewardTextView;
    @Bind(R.id.historyRewardLayout)LinearLayout historyRewardLayout;
    /**
     * Set by bind, possibly to null; onClick checks it before any launch.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * Maps each order control's view id to the index extra sent to OrderActivity. orderNavLayout
     * and allOrderBtn both give 0, doneReturnBtn gives 4 and doneReceiveBtn gives 5.
     */
    private final Map<Integer, Integer> orderNavViewMap = new TreeMap<Integer, Integer>() {{
        put(R.id.orderNavLayout, 0);
        put(R.id.allOrderBtn, 0);
        put(R.id.waitPayBtn, 1);
        put(R.id.waitShipBtn, 2);
        put(R.id.waitReceiveBtn, 3);
        put(R.id.doneReturnBtn, 4);
        put(R.id.doneReceiveBtn, 5);
    }};
    private final int[] orderNavViewIds = new int[] {R.id.allOrderBtn, R.id.waitPayBtn, R.id.waitShipBtn, R.id.waitReceiveBtn, R.id.doneReturnBtn, R.id.doneReceiveBtn};

    public ParentHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Uses the context the item view was inflated with, so started activities run from the screen
     * that hosts the list.
     */
    private Context getContext() {
        return itemView.getContext();
    }

    @OnClick({R.id.settingsImageView, R.id.orderNavLayout,
            R.id.allOrderBtn, R.id.waitPayBtn, R.id.waitShipBtn, R.id.waitReceiveBtn,
            R.id.doneReceiveBtn, R.id.doneReturnBtn, R.id.historyRewardLayout, R.id.totalSalesLayout})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Without the entity or its wx info there is no data for the extras, so every tap, the
        // order buttons included, is ignored until bind succeeds.
        if (userInfoEntity == null || userInfoEntity.getWx_info() == null) return;

        Intent intent = null;
        int id = view.getId();
        switch (id) {
            case R.id.settingsImageView:
                intent = new Intent(getContext(), SettingsActivity.class);
                intent.putExtra("image", userInfoEntity.getWx_info().getHeadimgurl());
                intent.putExtra("name", userInfoEntity.getWx_info().getNickname());
                // Sends a boolean that is true only when member is exactly the string "1". A null
                // member gives false without throwing, because the literal is the receiver of
                // equals.
                intent.putExtra("isMember","1".equals(userInfoEntity.getMember()));
                intent.putExtra("referee", userInfoEntity.getReferee());
                intent.putExtra("id",userInfoEntity.getId());
                break;
            case R.id.orderNavLayout:
            case R.id.allOrderBtn:
            case R.id.waitPayBtn:
            case R.id.waitShipBtn:
            case R.id.waitReceiveBtn:
            case R.id.doneReceiveBtn:
            case R.id.doneReturnBtn:
                intent = new Intent(getContext(), OrderActivity.class);
                // Each case label above has a map entry, so get returns a value here; for example
                // waitShipBtn gives 2 and allOrderBtn gives 0.
                int index = orderNavViewMap.get(id);
                intent.putExtra("index", index);
                break;
            case R.id.totalSalesLayout:
            case R.id.historyRewardLayout:
                intent = new Intent(getContext(), PersonalSecondaryActivity.class);
                // The extra is the clicked layout's own resource id, R.id.totalSalesLayout or
                // R.id.historyRewardLayout, rather than an index.
                intent.putExtra("id", id);
                break;
            default: break;
        }
        // An id outside the switch leaves intent null, so nothing starts.
        if (intent != null) getContext().startActivity(intent);
    }

    public void bind(UserInfoEntity userInfoEntity) {
        // Stored before the null check so that a bind with null also makes later taps do nothing.
        this.userInfoEntity = userInfoEntity;
        if (this.userInfoEntity == null || this.userInfoEntity.getWx_info() == null) {
            LogHelper.logE("parent header view holder bind userInfo or userInfo.WxInfo is null");
            return;
        }
        WxInfoEntity wxInfoEntity = userInfoEntity.getWx_info();
        // DiskCacheStrategy.SOURCE keeps the downloaded source image on disk for later loads of
        // the same avatar URL.
        Glide.with(getContext())
                .load(wxInfoEntity.getHeadimgurl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(userIconCircleImageView);
        nameTextView.setText(wxInfoEntity.getNickname());
        idTextView.setText(getContext().getString(R.string.personal_id_format, userInfoEntity.getId()));
        // As with the settings extra, only the string "1" counts as a member; any other value,
        // null included, picks the "no" text.
        int memberId = "1".equals(userInfoEntity.getMember()) ?
                R.string.personal_member_yes : R.string.personal_member_no;
        memberTextView.setText(getContext().getString(R.string.personal_member_format, getContext().getString(memberId)));
        String referee = userInfoEntity.getReferee();
        // A missing referee fills the format with an empty value instead of the text "null".
        if (referee == null) {
            referee = "";
        }
        refereeTextView.setText(getContext().getString(R.string.personal_referee_format, referee));
        String sales = userInfoEntity.getSales();
        // Null sales shows an unformatted 0. Any other value is parsed as a double, and a
        // non-numeric string throws NumberFormatException here, before the reward text is set.
        if (sales == null) {
            sales = "0";
        }
        else {
            sales = Utils.doubleToNiceMoney(Double.valueOf(sales));
        }
        totalSalesTextView.setText(getContext().getString(R.string.yuan_format, sales));
        // The reward needs no parsing and goes straight to doubleToNiceMoney, then into the same
        // yuan format as sales.
        historyRewardTextView.setText(getContext().getString(R.string.yuan_format, Utils.doubleToNiceMoney(userInfoEntity.getReward())));
    }
}
