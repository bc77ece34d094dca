/*
 * Shows a list of addresses in a RecyclerView, with one footer row after them. Each address row
 * shows name and phone, the full address, modify and delete actions, and a default-address check
 * box; the footer has one action view. At bind time each row stores its position in its controls'
 * view tags. The adapter is itself the click and check listener for every row: onClick and
 * onCheckedChanged read the tag back and pass a position and event code to the single
 * OnRecyclerViewItemClickListener given at construction. The caller's list is held by reference.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.OrderEntity;

import java.util.List;

public class AddressRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Row types returned by getItemViewType. The footer code is also what onClick reports for
     * footer clicks.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Event codes only, never row types: they tell the listener which control in an address row
     * was used.
     */
    public static final int VIEW_TYPE_ITEM_CHECK_BOX = 11;
    public static final int VIEW_TYPE_ITEM_MODIFY = 12;
    public static final int VIEW_TYPE_ITEM_DELETE = 13;
    /**
     * Exactly one footer row is appended, even when there are no addresses.
     */
    private static final int FOOTER_COUNT = 1;
    private Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private List<OrderEntity.AddressEntity> addressEntities;

    public AddressRecyclerViewAdapter(Context context,
                                      OnRecyclerViewItemClickListener onRecyclerViewItemClickListener,
                                      List<OrderEntity.AddressEntity> entities) {
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        addressEntities = entities;
    }

    /**
     * getItemViewType only ever yields types 1 and 2; any other type would leave holder null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                v = inflater.inflate(R.layout.view_address_list_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case VIEW_TYPE_FOOTER:
                v = inflater.inflate(R.layout.view_address_list_footer, parent, false);
                holder = new FooterViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // The footer comes after every item, so item positions index the address list
                // directly and position 0 is the first address.
                OrderEntity.AddressEntity entity = addressEntities.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                String s = context.getString(R.string.order_detail_name_and_phone_format, entity.getUsername(), entity.getPhone());
                itemViewHolder.nameAndPhoneTextView.setText(s);
                itemViewHolder.addressTextView.setText(entity.getFullAddress());
                // onClick reads this position back. It is reset on every bind because a recycled
                // holder still carries the previous row's tag.
                itemViewHolder.modifyTextView.setTag(position);
                itemViewHolder.modifyTextView.setOnClickListener(this);
                itemViewHolder.deleteTextView.setTag(position);
                itemViewHolder.deleteTextView.setOnClickListener(this);
                itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                itemViewHolder.checkBox.setTag(position);
                // A recycled row's listener must not see this row's check state being set.
                itemViewHolder.checkBox.setOnCheckedChangeListener(null);
                // Only the string "1" marks the default. That box is shown checked and disabled
                // with no listener, so it never reports. Other rows get an enabled, unchecked box
                // whose check is reported.
                if ("1".equals(entity.getIs_default())) {
                    itemViewHolder.checkBox.setChecked(true);
                    itemViewHolder.checkBox.setText(R.string.title_default_address);
                    itemViewHolder.checkBox.setEnabled(false);
                } else {
                    itemViewHolder.checkBox.setChecked(false);
                    itemViewHolder.checkBox.setEnabled(true);
                    itemViewHolder.checkBox.setText(R.string.title_set_default_address);
                    itemViewHolder.checkBox.setOnCheckedChangeListener(this);
                }
                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.actionTextView.setTag(position);
                footerViewHolder.actionTextView.setOnClickListener(this);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving a footer-only count of 1; with 3 addresses the count
        // is 4.
        return ((addressEntities != null) ? addressEntities.size() : 0) + FOOTER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 addresses, positions 0–2 are items and 3 (>= 4 -
        // 1) is the footer.
        return position >= getItemCount() - FOOTER_COUNT ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * Valid only for item positions; the footer position is one past the list's end.
     */
    public OrderEntity.AddressEntity getItem(int position) {
        return addressEntities.get(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the adapter's own handling.
        VdsAgent.onClick(this, v);
        // The tag is the Integer position set in onBindViewHolder, unboxed to int.
        int position = (int) v.getTag();
        int viewType = getItemViewType(position);
        // Footer clicks keep VIEW_TYPE_FOOTER as the code. Item clicks become MODIFY or DELETE
        // according to the clicked view's ID; an item view with any other ID keeps VIEW_TYPE_ITEM.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                switch (v.getId()) {
                    case R.id.modifyTextView:
                        viewType = VIEW_TYPE_ITEM_MODIFY;
                        break;
                    case R.id.deleteTextView:
                        viewType = VIEW_TYPE_ITEM_DELETE;
                        break;
                }
                break;
        }
        if (onRecyclerViewItemClickListener != null) {
            onRecyclerViewItemClickListener.onItemClick(position, viewType);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Only a box becoming checked is reported; unchecking produces no event.
        if (isChecked) {
            int position = (int) buttonView.getTag();
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(position, VIEW_TYPE_ITEM_CHECK_BOX);
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.nameAndPhoneTextView)
        TextView nameAndPhoneTextView;

        @Bind(R.id.addressTextView)
        TextView addressTextView;

        @Bind(R.id.modifyTextView)
        TextView modifyTextView;

        @Bind(R.id.deleteTextView)
        TextView deleteTextView;

        @Bind(R.id.checkBox)
        CheckBox checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The binder requires this view too, so the footer layout must contain it even though
         * onBindViewHolder never writes to it.
         */
        @Bind(R.id.nameAndPhoneTextView)
        TextView nameAndPhoneTextView;

        @Bind(R.id.actionTextView)
        TextView actionTextView;

        FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
