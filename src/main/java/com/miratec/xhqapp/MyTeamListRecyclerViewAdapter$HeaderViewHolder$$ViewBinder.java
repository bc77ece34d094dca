/*
 * Connects a HeaderViewHolder to the views of the team list header row. bind looks up five views
 * by resource id inside source, casts each to its field's type and stores it on the target. unbind
 * sets the same five fields back to null. ButterKnife.bind in the holder's constructor runs bind.
 * The quoted field names appear only in the exception raised when a required view is absent or has
 * the wrong type.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyTeamListRecyclerViewAdapter$HeaderViewHolder$$ViewBinder<T extends MyTeamListRecyclerViewAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.amountTextView, "field 'amountTextView'");
        target.amountTextView = finder.castView(view, R.id.amountTextView, "field 'amountTextView'");
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
        target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
        view = finder.findRequiredView(source, R.id.moneyTextView, "field 'moneyTextView'");
        target.moneyTextView = finder.castView(view, R.id.moneyTextView, "field 'moneyTextView'");
        view = finder.findRequiredView(source, R.id.countAndMoneyLayout, "field 'countAndMoneyLayout'");
        target.countAndMoneyLayout = finder.castView(view, R.id.countAndMoneyLayout, "field 'countAndMoneyLayout'");
    }

    /**
     * Clears every reference that bind set, so the holder no longer keeps the header's views.
     */
    @Override public void unbind(T target) {
        target.amountTextView = null;
        target.titleTextView = null;
        target.countTextView = null;
        target.moneyTextView = null;
        target.countAndMoneyLayout = null;
    }
}
