/*
 * Binds the fragment's recyclerView field to the view with id recyclerView found in the source,
 * and fails with a message naming the field if that view is missing. unbind nulls the field again.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
