/*
 * Binds the header holder's three contact text views by id and fails if any id is missing from the
 * header layout or is not a TextView. unbind sets those same three fields back to null.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PayPreviewListRecyclerViewAdapter$HeaderViewHolder$$ViewBinder<T extends PayPreviewListRecyclerViewAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder,
      final T target, Object source) {
    View view;
    // Each pair of lines is independent: it finds the view, then casts it into its field, so the
    // order of the pairs does not matter.
    view = finder.findRequiredView(source, R.id.contactNameTextView, "field 'contactNameTextView'");
    target.contactNameTextView = finder.castView(view, R.id.contactNameTextView, "field 'contactNameTextView'");
    view = finder.findRequiredView(source, R.id.contactPhoneTextView, "field 'contactPhoneTextView'");
    target.contactPhoneTextView = finder.castView(view, R.id.contactPhoneTextView, "field 'contactPhoneTextView'");
    view = finder.findRequiredView(source, R.id.contactAddressTextView, "field 'contactAddressTextView'");
    target.contactAddressTextView = finder.castView(view, R.id.contactAddressTextView, "field 'contactAddressTextView'");
  }

  @Override public void unbind(T target) {
    target.contactNameTextView = null;
    target.contactPhoneTextView = null;
    target.contactAddressTextView = null;
  }
}
