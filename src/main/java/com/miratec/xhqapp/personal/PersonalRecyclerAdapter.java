/*
 * Drives the personal screen's list: one fixed header row built from a UserInfoEntity sits above
 * the expandable parent and child rows kept by ExpandableRecyclerAdapter. Every flat position that
 * the RecyclerView uses counts the header. Item count, view type, binding and the expand and
 * collapse callbacks therefore shift by HEADER_COUNT before reaching the base adapter. Child rows
 * open a team screen or an order detail screen, depending on the parent they sit under.
 */
package com.miratec.xhqapp.personal;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.MyTeamActivity;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.ChildItem;
import com.miratec.xhqapp.data.Constants;
import com.miratec.xhqapp.data.ParentItem;
import com.miratec.xhqapp.data.UserInfoEntity;
import com.miratec.xhqapp.salesOrder.ListDetailActivity;

import java.util.List;

public class PersonalRecyclerAdapter
        extends ExpandableRecyclerAdapter<ParentItem, ChildItem, ParentItemViewHolder, ChildItemViewHolder>{

    private static final String LOG_TAG = PersonalRecyclerAdapter.class.getSimpleName();
    /**
     * Checked in onCreateViewHolder and onBindViewHolder. No view type from the base adapter may
     * equal it, or a list row would be built as a header.
     */
    private final int VIEW_TYPE_HEADER = 1001;
    /**
     * Number of rows placed before the base adapter's rows; every position passed to the base is
     * reduced by it.
     */
    private final int HEADER_COUNT = 1;
    /**
     * Used to start the child-row screens; the header and parent holders use their item view's
     * context instead.
     */
    private Context context ;
    /**
     * Handed to the header holder each time row 0 is bound. A null value leaves that header empty
     * and makes its taps do nothing.
     */
    private UserInfoEntity userInfoEntity;

    public PersonalRecyclerAdapter(Context context, UserInfoEntity userInfoEntity, @NonNull List<ParentItem> parentItems) {
        super(parentItems);
        this.context = context;
        this.userInfoEntity = userInfoEntity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Every other type goes to the base adapter, which builds it through
        // onCreateParentViewHolder or onCreateChildViewHolder below.
        if (viewType == VIEW_TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.view_personal_header, viewGroup, false);
            viewHolder = new ParentHeaderViewHolder(itemView);
        }
        else {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    @Override
    @NonNull
    public ParentItemViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View parentView = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.view_personal_list_item, parentViewGroup, false);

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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        // The type is read at the unshifted position. For example, with two collapsed parents,
        // flat position 2 is not the header and binds base position 1, the second parent.
        if (getItemViewType(flatPosition) == VIEW_TYPE_HEADER) {
            ParentHeaderViewHolder headerViewHolder = (ParentHeaderViewHolder)holder;
            headerViewHolder.bind(userInfoEntity);
        }
        else {
            super.onBindViewHolder(holder, flatPosition - HEADER_COUNT);
        }
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentItemViewHolder parentViewHolder, int parentPosition, @NonNull ParentItem parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildItemViewHolder childViewHolder, final int parentPosition, final int childPosition, @NonNull final ChildItem child) {
        childViewHolder.bind(child);
        // Each bind sets a new listener that replaces the old one and captures this bind's
        // positions, so a reused row opens the screen for the item it now shows.
        childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.i(LOG_TAG, "parentPosition:"+ parentPosition +", childPosition:" + childPosition);
                Intent intent ;
                switch (parentPosition) {
                    case 0: /* 团队 */
                        intent = new Intent(context, MyTeamActivity.class);
                        intent.putExtra("title", child.getTitle());
                        // childPosition indexes Constants.VALUE_LEVELS directly. The first parent
                        // must not have more children than that array has entries, or a tap throws
                        // ArrayIndexOutOfBoundsException.
                        intent.putExtra("level", Constants.VALUE_LEVELS[childPosition]);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, ListDetailActivity.class);
                        intent.putExtra("title", child.getTitle());
                        // Under the second parent the child's position itself is the status extra,
                        // so the first child sends 0.
                        intent.putExtra("status", childPosition);
                        context.startActivity(intent);
                        break;
                    // Taps on children of any later parent do nothing.
                    default: break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header. For example, two parents with one of them expanded over a
        // single child give three base rows, so the list reports four.
        return super.getItemCount() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Every other position is shifted down, so flat position
        // 1 asks the base adapter about its first row.
        return position == 0 ? VIEW_TYPE_HEADER : super.getItemViewType(position - HEADER_COUNT);
    }

    /**
     * View holders report positions that include the header, so one is subtracted before the base
     * adapter looks up the parent, for both collapse and expand. The base adapter then reports the
     * children inserted or removed at its own position, which lacks the header, so the whole list is
     * rebound instead.
     */
    @Override
    protected void parentCollapsedFromViewHolder(int flatParentPosition) {
        super.parentCollapsedFromViewHolder(flatParentPosition - HEADER_COUNT);
        notifyDataSetChanged();
    }

    @Override
    protected void parentExpandedFromViewHolder(int flatParentPosition) {
        super.parentExpandedFromViewHolder(flatParentPosition - HEADER_COUNT);
        notifyDataSetChanged();
    }
}
