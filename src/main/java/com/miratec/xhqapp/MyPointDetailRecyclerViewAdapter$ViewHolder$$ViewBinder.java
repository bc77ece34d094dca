/*
 * Finds the three required text views of one point-detail row in the source and stores them in the
 * ViewHolder's fields. It fails on the first id the row layout lacks. unbind sets all three fields
 * back to null, so a recycled or discarded holder no longer references its views.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class MyPointDetailRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends com.miratec.xhqapp.MyPointDetailRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.rightTextView, "field 'rightTextView'");
    target.rightTextView = finder.castView(view, R.id.rightTextView, "field 'rightTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.rightTextView = null;
  }
}
