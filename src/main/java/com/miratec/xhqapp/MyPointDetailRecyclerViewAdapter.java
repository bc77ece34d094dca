/*
 * Renders point-detail entries as rows, each with the entry name, its timestamp formatted as date
 * and time, and a right-hand text built from mark and jifen. The adapter keeps the list it is
 * given by reference rather than copying it. setPointDetailEntityList clears and refills that same
 * list, so the list must be mutable, and the change is visible to whoever else holds it.
 * getItemCount reads the list's size, so the constructor needs a non-null list.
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

import com.miratec.xhqapp.data.PointDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPointDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PointDetailEntity> pointDetailEntityList;

    MyPointDetailRecyclerViewAdapter(Context context, List<PointDetailEntity> pointDetailEntityList) {
        this.context = context;
        this.pointDetailEntityList = pointDetailEntityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params,
        // while leaving it to RecyclerView to add the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_personal_secondary_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PointDetailEntity pointDetailEntity = getItem(position);

        viewHolder.titleTextView.setText(pointDetailEntity.getName());

        String time = pointDetailEntity.getTime();
        try {
            // The time string is parsed as a double and truncated to whole seconds. For example
            // "1500000000.7" becomes 1500000000, which the next line turns into 1500000000000 ms.
            Long seconds = Double.valueOf(time).longValue();
            Date date = new Date(seconds * 1000);// seconds得到的是秒数，java中日期是毫秒数
            // A new formatter is made for each bind, using the device's default locale and time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            viewHolder.subtitleTextView.setText(format.format(date));
        } catch (NumberFormatException e) {
            // A non-numeric time clears the subtitle, so a recycled row does not keep the previous
            // entry's date.
            viewHolder.subtitleTextView.setText(null);
            LogHelper.logI(e.getLocalizedMessage());
        }

        // Mark and jifen are joined into one string; for example a mark of "+" and a jifen of "10"
        // would show as "+10".
        final String content = pointDetailEntity.getMark() + pointDetailEntity.getJifen();
        viewHolder.rightTextView.setText(content);
    }

    @Override
    public int getItemCount() {
        return pointDetailEntityList.size();
    }

    public void setPointDetailEntityList(List<PointDetailEntity> pointDetailEntityList) {
        // The list is cleared first, so passing null leaves the adapter empty rather than
        // unchanged.
        this.pointDetailEntityList.clear();
        if (pointDetailEntityList != null) {
            this.pointDetailEntityList.addAll(pointDetailEntityList);
        }
        notifyDataSetChanged();
    }

    public PointDetailEntity getItem(int position) {
        return pointDetailEntityList.get(position);
    }

    /**
     * Each holder binds its three text views once, at construction, so onBindViewHolder only sets
     * their text.
     */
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
