/*
 * Attaches the views of one goods row in an order-detail list to an ItemViewHolder: an image view
 * and four text views. bind looks up each one by ID in source and casts it to its field's type,
 * and unbind sets all five fields back to null.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderDetailListRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends OrderDetailListRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing ID makes findRequiredView throw, and castView converts the found view to ImageView
   * for goodsImageView and to TextView for the rest. The item layout must therefore hold every one
   * of these IDs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodsImageView, "field 'goodsImageView'");
    target.goodsImageView = finder.castView(view, R.id.goodsImageView, "field 'goodsImageView'");
    view = finder.findRequiredView(source, R.id.goodsNameTextView, "field 'goodsNameTextView'");
    target.goodsNameTextView = finder.castView(view, R.id.goodsNameTextView, "field 'goodsNameTextView'");
    view = finder.findRequiredView(source, R.id.goodsTypeTextView, "field 'goodsTypeTextView'");
    target.goodsTypeTextView = finder.castView(view, R.id.goodsTypeTextView, "field 'goodsTypeTextView'");
    view = finder.findRequiredView(source, R.id.goodsPriceTextView, "field 'goodsPriceTextView'");
    target.goodsPriceTextView = finder.castView(view, R.id.goodsPriceTextView, "field 'goodsPriceTextView'");
    view = finder.findRequiredView(source, R.id.goodsCountTextView, "field 'goodsCountTextView'");
    target.goodsCountTextView = finder.castView(view, R.id.goodsCountTextView, "field 'goodsCountTextView'");
  }

  /**
   * Clears the five fields that bind filled, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.goodsImageView = null;
    target.goodsNameTextView = null;
    target.goodsTypeTextView = null;
    target.goodsPriceTextView = null;
    target.goodsCountTextView = null;
  }
}
