/*
 * Binds the search popup holder's searchEdit and searchActionText fields to the views with the
 * same ids in the source. Each lookup fails with a message naming the field if its view is
 * missing. unbind nulls both fields so the holder no longer references the popup's views.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HomeFragment$SearchPopupViewHolder$$ViewBinder<T extends HomeFragment.SearchPopupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchEdit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.searchEdit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.searchActionText, "field 'searchActionText'");
    target.searchActionText = finder.castView(view, R.id.searchActionText, "field 'searchActionText'");
  }

  @Override public void unbind(T target) {
    target.searchEdit = null;
    target.searchActionText = null;
  }
}
