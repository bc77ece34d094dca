/*
 * Attaches the five footer views of an order-detail list to a FooterViewHolder. bind finds each
 * view by its ID in source and casts it to its field's type, and unbind sets the same five fields
 * back to null so the holder no longer refers to those views.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderDetailListRecyclerViewAdapter$FooterViewHolder$$ViewBinder<T extends OrderDetailListRecyclerViewAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when source has no view with the ID, with the quoted field name in the
   * message, so the footer layout must contain all five IDs. castView casts the found view to the
   * field's declared type, for example LinearLayout for cardsLL.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardsCountTV, "field 'cardsCountTV'");
    target.cardsCountTV = finder.castView(view, R.id.cardsCountTV, "field 'cardsCountTV'");
    view = finder.findRequiredView(source, R.id.cardsInfoTV, "field 'cardsInfoTV'");
    target.cardsInfoTV = finder.castView(view, R.id.cardsInfoTV, "field 'cardsInfoTV'");
    view = finder.findRequiredView(source, R.id.cardsLL, "field 'cardsLL'");
    target.cardsLL = finder.castView(view, R.id.cardsLL, "field 'cardsLL'");
    view = finder.findRequiredView(source, R.id.remarkTextView, "field 'remarkTextView'");
    target.remarkTextView = finder.castView(view, R.id.remarkTextView, "field 'remarkTextView'");
    view = finder.findRequiredView(source, R.id.orderCreateTimeTextView, "field 'orderCreateTimeTextView'");
    target.orderCreateTimeTextView = finder.castView(view, R.id.orderCreateTimeTextView, "field 'orderCreateTimeTextView'");
  }

  /**
   * Clears exactly the fields that bind assigned and leaves the holder's other state alone.
   */
  @Override public void unbind(T target) {
    target.cardsCountTV = null;
    target.cardsInfoTV = null;
    target.cardsLL = null;
    target.remarkTextView = null;
    target.orderCreateTimeTextView = null;
  }
}
