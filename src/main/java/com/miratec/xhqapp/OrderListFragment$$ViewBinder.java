/*
 * Connects OrderListFragment to its layout by implementing ButterKnife.ViewBinder: bind fills the
 * recyclerView field from the view with id recyclerView, and unbind sets it back to null.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Once this runs, the fragment's null checks on recyclerView are what keep late responses from
    // touching the view.
    target.recyclerView = null;
  }
}
