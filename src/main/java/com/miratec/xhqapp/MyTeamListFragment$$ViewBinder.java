/*
 * Finds the required recyclerView in the source, casts it and stores it in MyTeamListFragment's
 * field. unbind sets the field back to null.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class MyTeamListFragment$$ViewBinder<T extends com.miratec.xhqapp.MyTeamListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
