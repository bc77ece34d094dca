/*
 * Shows an expandable list of parent and child rows with one extra header row placed in front of
 * them. Position 0 is the header, which is filled from the AreaDailiEntity given to the
 * constructor. Every other adapter position is shifted down by HEADER_COUNT before it reaches the
 * library, in view-type lookup, binding and the expand and collapse callbacks. getItemCount adds
 * the header back, so the library only ever sees its own zero-based parent and child positions.
 */
package com.miratec.xhqapp.area;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.AreaDailiEntity;
import com.miratec.xhqapp.data.ChildItem;
import com.miratec.xhqapp.data.ParentItem;
import com.miratec.xhqapp.personal.ChildItemViewHolder;
import com.miratec.xhqapp.personal.ParentItemViewHolder;

import java.util.List;

public class AreaDailiRecyclerAdapter extends
        ExpandableRecyclerAdapter<ParentItem, ChildItem, ParentItemViewHolder, ChildItemViewHolder> {
    private static final String LOG_TAG = AreaDailiRecyclerAdapter.class.getSimpleName();
    /**
     * This must differ from every view type the library returns for parents and children, because
     * onCreateViewHolder checks it first.
     */
    private final int VIEW_TYPE_HEADER = 1001;
    /**
     * This is the offset between adapter positions and library positions; all shifting below uses
     * it.
     */
    private final int HEADER_COUNT = 1;
    private Context context;
    private AreaDailiEntity areaDailiEntity;

    public AreaDailiRecyclerAdapter(Context context, AreaDailiEntity areaDailiEntity, @NonNull List<ParentItem> parentItemList) {
        super(parentItemList);
        this.context = context;
        this.areaDailiEntity = areaDailiEntity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Only the header type is inflated here, always as a ParentHeaderViewHolder over the
        // personal header layout.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.view_personal_header, viewGroup, false);
            viewHolder = new ParentHeaderViewHolder(view);
        } else {
            // The library's own creation path handles parent and child types, and it leads to
            // onCreateParentViewHolder or onCreateChildViewHolder below.
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    @Override
    @NonNull
    public ParentItemViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View parentView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.view_personal_list_item,
                parentViewGroup, false);
        return new ParentItemViewHolder(parentView);
    }

    @Override
    @NonNull
    public ChildItemViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View childView = LayoutInflater.from(childViewGroup.getContext())
                .inflate(R.layout.view_personal_list_subitem, childViewGroup, false);
        return new ChildItemViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType has already done the shift for non-header rows, so this check only has
        // to spot position 0.
        int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_HEADER) {
            ((ParentHeaderViewHolder) viewHolder).bind(areaDailiEntity);
        } else {
            // The library indexes without the header, so adapter position 3 is bound as library
            // position 2.
            super.onBindViewHolder(viewHolder, position - HEADER_COUNT);
        }
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentItemViewHolder parentViewHolder, int parentPosition, @NonNull ParentItem
            parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildItemViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull ChildItem child) {
        childViewHolder.bind(child);
    }

    @Override
    public int getItemCount() {
        // For example, two collapsed parents give a library count of 2, which becomes 3 rows here.
        return super.getItemCount() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, and position 1 asks the library for the type at 0, which is
        // the first parent.
        return position == 0 ? VIEW_TYPE_HEADER : super.getItemViewType(position - HEADER_COUNT);
    }

    @Override
    protected void parentCollapsedFromViewHolder(int parentPosition) {
        // Positions coming from holders include the header and must be shifted before the library
        // collapses the parent. The library reports the removed children at its own position,
        // which lacks the header, so the whole list is rebound instead.
        super.parentCollapsedFromViewHolder(parentPosition - HEADER_COUNT);
        notifyDataSetChanged();
    }

    @Override
    protected void parentExpandedFromViewHolder(int parentPosition) {
        // This is the same shift as on collapse; a parent holder at adapter position 2 is library
        // parent position 1.
        super.parentExpandedFromViewHolder(parentPosition - HEADER_COUNT);
        // The library's insert notifications use positions without the header, so the whole list
        // is rebound to keep the rows aligned.
        notifyDataSetChanged();
    }
}
