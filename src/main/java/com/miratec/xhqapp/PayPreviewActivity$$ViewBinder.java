/*
 * Connects the activity's recyclerView field to the view with id recyclerView during bind, where
 * the finder fails if that view is absent, and clears the field again on unbind.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class PayPreviewActivity$$ViewBinder<T extends com.miratec.xhqapp.PayPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
