/*
 * Binds the six views of a PromotionRecyclerViewAdapter row holder by id: title, three count text
 * views, the firstLayout container and the tips text. It clears all six references on unbind.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PromotionRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends PromotionRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Every lookup is required, so the row layout must contain each of these ids with a view
   * castable to the field's type. If one is missing, binding stops with an error naming that
   * field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.timesTextView, "field 'timesTextView'");
    target.timesTextView = finder.castView(view, R.id.timesTextView, "field 'timesTextView'");
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.numberTextView, "field 'numberTextView'");
    target.numberTextView = finder.castView(view, R.id.numberTextView, "field 'numberTextView'");
    view = finder.findRequiredView(source, R.id.firstLayout, "field 'firstLayout'");
    target.firstLayout = finder.castView(view, R.id.firstLayout, "field 'firstLayout'");
    view = finder.findRequiredView(source, R.id.tipsTextView, "field 'tipsTextView'");
    target.tipsTextView = finder.castView(view, R.id.tipsTextView, "field 'tipsTextView'");
  }

  /**
   * Nulls each field bound above, so the holder drops its view references.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.timesTextView = null;
    target.countTextView = null;
    target.numberTextView = null;
    target.firstLayout = null;
    target.tipsTextView = null;
  }
}
