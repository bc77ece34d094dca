/*
 * Attaches the four header views of an order-detail list to a HeaderViewHolder. bind looks up each
 * TextView by ID in source and stores it on target, and unbind clears those same references.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderDetailListRecyclerViewAdapter$HeaderViewHolder$$ViewBinder<T extends OrderDetailListRecyclerViewAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a header layout missing any of these four IDs makes binding throw,
   * naming the field in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numberTextView, "field 'numberTextView'");
    target.numberTextView = finder.castView(view, R.id.numberTextView, "field 'numberTextView'");
    view = finder.findRequiredView(source, R.id.statusTextView, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.statusTextView, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
    target.nameAndPhoneTextView = finder.castView(view, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
  }

  /**
   * Drops the references that bind stored, in the same order and for the same four fields.
   */
  @Override public void unbind(T target) {
    target.numberTextView = null;
    target.statusTextView = null;
    target.nameAndPhoneTextView = null;
    target.addressTextView = null;
  }
}
