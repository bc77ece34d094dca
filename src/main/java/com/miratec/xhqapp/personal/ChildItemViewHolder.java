/*
 * Holds one child row of the personal list. The constructor fills its two text fields through
 * ButterKnife. bind copies a ChildItem's title and subtitle into them each time the adapter shows
 * the row.
 */
package com.miratec.xhqapp.personal;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.ChildItem;

public class ChildItemViewHolder extends ChildViewHolder<ChildItem> {
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.subtitleTextView) TextView subtitleTextView;

    public ChildItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ChildItem child) {
        titleTextView.setText(child.getTitle());
        subtitleTextView.setText(child.getSubtitle());
    }
}
