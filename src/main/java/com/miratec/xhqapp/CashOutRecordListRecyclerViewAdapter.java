/*
 * Shows withdrawal records as rows inflated from one list item layout. The list is kept exactly as
 * given. Each bind formats the record's id into the title and joins time and status with one space
 * in the subtitle. It also formats the price into the right-hand text through a string resource.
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

import com.miratec.xhqapp.data.CashOutRecordEntity;

import java.util.List;

public class CashOutRecordListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, and it must be non-null, since getItemCount reads its size.
     */
    private List<CashOutRecordEntity> cashOutRecordEntityList;

    CashOutRecordListRecyclerViewAdapter(Context context, List<CashOutRecordEntity> cashOutRecordEntityList) {
        this.context = context;
        this.cashOutRecordEntityList = cashOutRecordEntityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_personal_secondary_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        CashOutRecordEntity entity = getItem(position);

        viewHolder.titleTextView.setText(context.getString(R.string.cash_out_number_format, entity.getId()));
        String time = entity.getTime();
        String status = entity.getStatus();
        // String concatenation turns a null time or status into the word "null" rather than
        // failing.
        viewHolder.subtitleTextView.setText(time + " " + status);
        String rightText = context.getString(R.string.rmb_money_format, entity.getPrice());
        viewHolder.rightTextView.setText(rightText);
    }

    @Override
    public int getItemCount() {
        return cashOutRecordEntityList.size();
    }

    public CashOutRecordEntity getItem(int position) {
        return cashOutRecordEntityList.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;
        @Bind(R.id.rightTextView)
        TextView rightTextView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
