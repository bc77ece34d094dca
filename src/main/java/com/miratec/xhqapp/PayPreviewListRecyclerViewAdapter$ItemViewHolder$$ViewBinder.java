/*
 * Binds the order-item holder's seven views from an inflated item layout onto its fields, and
 * unbind nulls all seven. Each lookup requires the id to exist, and each cast requires the view to
 * match the field's type. The layout the adapter inflates for items must therefore carry every id
 * listed here.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PayPreviewListRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends PayPreviewListRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder,
      final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dividerView, "field 'dividerView'");
    // dividerView is declared as a plain View, so no cast is needed and any widget type with this
    // id is accepted.
    target.dividerView = view;
    view = finder.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    // itemLayout must be a RelativeLayout; the adapter later changes its margins and background on
    // every bind.
    target.itemLayout = finder.castView(view, R.id.itemLayout, "field 'itemLayout'");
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

  @Override public void unbind(T target) {
    target.dividerView = null;
    target.itemLayout = null;
    target.goodsImageView = null;
    target.goodsNameTextView = null;
    target.goodsTypeTextView = null;
    target.goodsPriceTextView = null;
    target.goodsCountTextView = null;
  }
}
