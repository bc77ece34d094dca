/*
 * Binds the three text views of a PersonalSecondaryRecyclerViewAdapter row holder by id, and
 * clears them again on unbind. bind must run before the holder's fields are read.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PersonalSecondaryRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends PersonalSecondaryRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each id is looked up as a required view and cast to the field's type. The description string
   * names the field in the error raised when the view is absent.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.rightTextView, "field 'rightTextView'");
    target.rightTextView = finder.castView(view, R.id.rightTextView, "field 'rightTextView'");
  }

  /**
   * Nulls every field bound above, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.rightTextView = null;
  }
}
