/*
 * Connects one cart row's views to the holder's fields. bind looks up each of nine ids in the
 * source view, casts the view it finds to the field's type and stores it on the target. unbind
 * sets the same nine fields back to null. ButterKnife.bind in the holder's constructor reaches
 * this bind, so the fields are filled before the adapter reads them.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class CartRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends CartRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not in the row
    // layout, so every one of these views must exist. castView then fails if the view's class does
    // not fit the field.
    view = finder.findRequiredView(source, R.id.infoRelativeLayout, "field 'infoRelativeLayout'");
    target.infoRelativeLayout = finder.castView(view, R.id.infoRelativeLayout, "field 'infoRelativeLayout'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.typeTextView, "field 'typeTextView'");
    target.typeTextView = finder.castView(view, R.id.typeTextView, "field 'typeTextView'");
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.priceTextView, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.modifyTextView, "field 'modifyTextView'");
    target.modifyTextView = finder.castView(view, R.id.modifyTextView, "field 'modifyTextView'");
    view = finder.findRequiredView(source, R.id.deleteImageView, "field 'deleteImageView'");
    target.deleteImageView = finder.castView(view, R.id.deleteImageView, "field 'deleteImageView'");
  }

  /**
   * Drops the references so the holder no longer keeps the row's views. After this every field is
   * null and must be bound again before use.
   */
  @Override public void unbind(T target) {
    target.infoRelativeLayout = null;
    target.imageView = null;
    target.nameTextView = null;
    target.typeTextView = null;
    target.priceTextView = null;
    target.infoLayout = null;
    target.countTextView = null;
    target.modifyTextView = null;
    target.deleteImageView = null;
  }
}
