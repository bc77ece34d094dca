/*
 * Wires the four views of one card row to the fields of its ItemViewHolder and releases them
 * again. bind looks up each view by id in the source view and casts it to the field's type, and
 * unbind clears the same four fields.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectCardRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends SelectCardRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the row layout has no view with this
    // id, so every one of these ids must exist in that layout.
    view = finder.findRequiredView(source, R.id.selectCardLayout, "field 'selectCardLayout'");
    target.selectCardLayout = finder.castView(view, R.id.selectCardLayout, "field 'selectCardLayout'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.selectImageView, "field 'selectImageView'");
    target.selectImageView = finder.castView(view, R.id.selectImageView, "field 'selectImageView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views bound above.
    target.selectCardLayout = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.selectImageView = null;
  }
}
