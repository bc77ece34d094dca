/*
 * Binds the four views of a goods grid cell (image, title, subtitle and card) into an
 * ItemViewHolder. It uses the same required lookup and cast as the header binder and nulls them on
 * unbind.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class HomeRecyclerAdapter$ItemViewHolder$$ViewBinder<T extends HomeRecyclerAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The adapter later resizes this image view and puts a position tag and click listener on
    // cardView, so both views must be found here.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.cardView = null;
  }
}
