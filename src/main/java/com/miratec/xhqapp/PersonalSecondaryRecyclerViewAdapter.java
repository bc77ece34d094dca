/*
 * Shows SecondaryDetailEntity records as rows with a nickname title, a date subtitle and a money
 * amount on the right. A constructor flag fixes whether that amount comes from the total price or
 * the unit price. setSecondaryDetailEntities later replaces the list's contents and redraws every
 * row. Each row's views come from ViewHolder, which binds them through ButterKnife when it is
 * created.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.data.SecondaryDetailEntity;
import com.miratec.xhqapp.data.WxInfoEntity;
import com.miratec.xhqapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonalSecondaryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SecondaryDetailEntity> secondaryDetailEntities = new ArrayList<>();
    private Context context;
    /**
     * true takes the amount from getTotalprice, false from getPrice, for every row.
     */
    private boolean isTotalSales = false;

    /**
     * The passed list becomes the backing list without a copy, so setSecondaryDetailEntities later
     * clears and refills that same list. It must not be null, since getItemCount calls size on it.
     */
    PersonalSecondaryRecyclerViewAdapter(Context context,boolean isTotalSales, List<SecondaryDetailEntity> secondaryDetailEntities){
        this.context = context;
        this.isTotalSales = isTotalSales;
        this.secondaryDetailEntities=secondaryDetailEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_personal_secondary_list_item,
                        parent,
                        false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        SecondaryDetailEntity item = getItem(position);
        WxInfoEntity wxInfoEntity = item.getWx_info();
        // The title is the nickname, empty when wx_info is missing.
        if(wxInfoEntity!=null) {
            h.titleTextView.setText(wxInfoEntity.getNickname());
        } else {
            h.titleTextView.setText(null);
        }
        h.subtitleTextView.setText(item.getDate());
        // Cleared before parsing because holders are reused. Otherwise a row whose price is empty
        // or unparseable would keep the amount bound to the previous row.
        h.rightTextView.setText(null);
        try {
            String priceString = null;
            if(isTotalSales){
                priceString = item.getTotalprice();
            }else{
                priceString = item.getPrice();
            }
            // An empty or null price leaves the right text empty. "12.5", for example, is
            // parsed to 12.5 and passed to doubleToNiceMoney before formatting.
            if(!TextUtils.isEmpty(priceString)){
                // Text such as "abc" makes Double.valueOf throw NumberFormatException. The catch
                // below only logs it, so the right text stays empty.
                double price = Double.valueOf(priceString);
                String moneyString = context.getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(price));
                h.rightTextView.setText(moneyString);
            }
        }catch(NumberFormatException e){
            LogHelper.logI(e.getLocalizedMessage());
        }

    }

    @Override
    public int getItemCount() {
        return secondaryDetailEntities.size();
    }

    /**
     * Copies the given elements into the current backing list rather than keeping the new
     * reference. A null argument leaves the list empty, and notifyDataSetChanged then rebinds all
     * visible rows.
     */
    public void setSecondaryDetailEntities(List<SecondaryDetailEntity> secondaryDetailEntities){
        this.secondaryDetailEntities.clear();
        if(secondaryDetailEntities!=null) {
            this.secondaryDetailEntities.addAll(secondaryDetailEntities);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size minus one.
     */
    public SecondaryDetailEntity getItem(int position){
        return secondaryDetailEntities.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;
        @Bind(R.id.rightTextView)
        TextView rightTextView;

        ViewHolder(View v){
            super(v);
            ButterKnife.bind(this,v);
        }
    }
}
