/*
 * Binds SearchActivityFragment's recyclerView and flexBoxLayout fields to the required views with
 * those ids, and nulls both on unbind. The fragment calls unbind from onDestroyView.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SearchActivityFragment$$ViewBinder<T extends SearchActivityFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.flexBoxLayout, "field 'flexBoxLayout'");
    target.flexBoxLayout = finder.castView(view, R.id.flexBoxLayout, "field 'flexBoxLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.flexBoxLayout = null;
  }
}
