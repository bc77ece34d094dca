/*
 * Connects the four views of one sales-order row layout to the matching fields of an
 * ItemViewHolder, and lets go of them again. bind looks up each view by its resource id in source
 * and casts it to the field's type. findRequiredView fails with the quoted field description when
 * an id is absent.
 */
package com.miratec.xhqapp.salesOrder;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class RecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends RecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
    target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
    view = finder.findRequiredView(source, R.id.orderIdTextView, "field 'orderIdTextView'");
    target.orderIdTextView = finder.castView(view, R.id.orderIdTextView, "field 'orderIdTextView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.iconImageView = null;
    target.nameTextView = null;
    target.idTextView = null;
    target.orderIdTextView = null;
  }
}
