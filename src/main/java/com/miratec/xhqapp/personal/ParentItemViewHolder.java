/*
 * Shows one expandable parent row with a title and subtitle and decides what a tap on it does. A
 * parent item that supplies an intent opens that screen; any other tap goes to the base holder's
 * handling.
 */
package com.miratec.xhqapp.personal;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.ChildItem;
import com.miratec.xhqapp.data.ParentItem;

public class ParentItemViewHolder extends ParentViewHolder<ParentItem, ChildItem> {
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.subtitleTextView) TextView subtitleTextView;

    public ParentItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // getParent returns the ParentItem this holder shows, and its getClickIntent decides for
        // each item whether a tap navigates or falls through.
        Intent intent = getParent().getClickIntent();
        if (intent != null) {
            itemView.getContext().startActivity(intent);
        } else {
            // The base handling keeps expand and collapse working for rows without an intent.
            // Those taps reach the adapter's parentExpandedFromViewHolder or
            // parentCollapsedFromViewHolder.
            super.onClick(view);
        }
    }

    public void bind(ParentItem parent) {
        titleTextView.setText(parent.getTitle());
        subtitleTextView.setText(parent.getSubtitle());
    }
}
