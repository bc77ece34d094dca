/*
 * Binds the three text views of a withdrawal record row to the holder's fields. It fails with the
 * quoted field name if an id is absent from the row layout or the view is of another type, and
 * unbind sets the fields back to null.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class CashOutRecordListRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends CashOutRecordListRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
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
