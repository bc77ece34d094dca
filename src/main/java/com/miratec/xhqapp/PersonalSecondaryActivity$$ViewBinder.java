/*
 * Binds the activity's date spinner and recycler view by id, requiring each to exist in the layout
 * with a matching type; unbind nulls both fields.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class PersonalSecondaryActivity$$ViewBinder<T extends PersonalSecondaryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder,
      final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dateSpinner, "field 'dateSpinner'");
    target.dateSpinner = finder.castView(view, R.id.dateSpinner, "field 'dateSpinner'");
    // The activity sets a layout manager on this view immediately after binding, so it must be
    // bound before that.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.dateSpinner = null;
    target.recyclerView = null;
  }
}
