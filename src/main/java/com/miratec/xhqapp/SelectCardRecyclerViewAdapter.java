/*
 * Shows a list of card entities in a RecyclerView as single-choice rows. setCardNameList copies in
 * the data along with the selected position and type. onBindViewHolder gives each row a title, an
 * optional formatted expiry time and a check mark that shows only on the selected row. A tap moves
 * the selection and redraws all rows, and getSelectedItem returns the entity at the selected
 * position. The position and type are static, so all adapter instances share them.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.MyCardEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectCardRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getSelectedItem needs this value to lie in 0..size-1 of cardNameList.
     */
    private static int lastCheckedPos = 0;
    private static int currentType = 1;
    private List<MyCardEntity> cardNameList = new ArrayList<>();
    private final Context context;

    public SelectCardRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_select_card_popup_window_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MyCardEntity item = getItem(position);
            // An item with an empty id shows only its title, with no money part.
            if (TextUtils.isEmpty(item.getId()))
                viewHolder.titleTextView.setText(item.getTitle());
            else {
                // Stays "0" for any type other than 1 or 2, so with currentType 3 the title is
                // formatted with 0 as its amount.
                String money = "0" ;
                switch (currentType) {
                    case 1:
                        money = item.getPrice();
                        break;
                    case 2:
                        money = item.getPrice();
                        break;
                }

                viewHolder.titleTextView.setText(context.getString(R.string.select_card_item_title_format, item.getTitle(), money));
            }
            String fTime = item.getFtime();
            if (TextUtils.isEmpty(fTime))
                viewHolder.subtitleTextView.setText("");
            else {
                try {
                    // fTime holds a timestamp in seconds
                    Long timestamp = Double.valueOf(fTime).longValue();
                    Date date = new Date(timestamp * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.select_card_dead_time_format), Locale.getDefault());
                    viewHolder.subtitleTextView.setText(sdf.format(date));
                } catch (NumberFormatException e) {
                    // A value that doesn't parse is logged, and the subtitle is left empty.
                    LogHelper.logI(e.getLocalizedMessage());
                    viewHolder.subtitleTextView.setText("");
                }
            }

            // Set on every bind because rows are recycled; INVISIBLE keeps the image's space in
            // the layout.
            final int visibility = lastCheckedPos == position ? View.VISIBLE : View.INVISIBLE;
            viewHolder.selectImageView.setVisibility(visibility);

            viewHolder.selectCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Compares against the position captured at bind time; notifyDataSetChanged
                    // rebinds all rows, so the old check mark disappears and the new one shows.
                    // Tapping the row that is already checked does nothing.
                    if (lastCheckedPos != position) {
                        lastCheckedPos = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return cardNameList.size();
    }

    public MyCardEntity getItem(int position) {
        return cardNameList.get(position);
    }
    public MyCardEntity getSelectedItem() {
        return cardNameList.get(lastCheckedPos);
    }

    /**
     * Position and type are stored even when the list is null. Only a non-null list replaces the
     * entries, which are copied into the adapter's own list, and triggers a redraw.
     */
    public void setCardNameList(int selectCheckedPos, int type, List<MyCardEntity> cardNameList) {
        lastCheckedPos = selectCheckedPos;
        currentType = type;
        if (cardNameList != null) {
            this.cardNameList.clear();
            this.cardNameList.addAll(cardNameList);
            notifyDataSetChanged();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.selectCardLayout)
        RelativeLayout selectCardLayout;
        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;
        @Bind(R.id.selectImageView)
        ImageView selectImageView;

        ItemViewHolder(View view) {
            super(view);
            // Binding in the constructor fills the four fields once per holder, so
            // onBindViewHolder can use them for any position.
            ButterKnife.bind(this, view);
        }
    }
}
