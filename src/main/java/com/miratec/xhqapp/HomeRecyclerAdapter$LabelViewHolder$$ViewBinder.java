/*
 * Binds the single image view of a label row into a LabelViewHolder, failing if the id is absent,
 * and clears it on unbind; the adapter loads the label picture into it.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class HomeRecyclerAdapter$LabelViewHolder$$ViewBinder<T extends HomeRecyclerAdapter.LabelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
