/*
 * Extends the base order-row binding with the views that show a single goods item: image, name,
 * type, price, count and their container layout. bind and unbind each call the base binder first,
 * so a OneGoodsViewHolder gets all fourteen fields set, or cleared, in one call.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderListRecyclerViewAdapter$OneGoodsViewHolder$$ViewBinder<T extends OrderListRecyclerViewAdapter.OneGoodsViewHolder> extends OrderListRecyclerViewAdapter$BaseViewHolder$$ViewBinder<T> {
  /**
   * The super call stays first so the shared order fields are filled before any lookup below runs.
   * All six ids below must also be present in the same view tree.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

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
    view = finder.findRequiredView(source, R.id.forOneGoodsLayout, "field 'forOneGoodsLayout'");
    target.forOneGoodsLayout = finder.castView(view, R.id.forOneGoodsLayout, "field 'forOneGoodsLayout'");
  }

  /**
   * Nulls the base fields through super and then the six single-goods fields, mirroring bind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.goodsImageView = null;
    target.goodsNameTextView = null;
    target.goodsTypeTextView = null;
    target.goodsPriceTextView = null;
    target.goodsCountTextView = null;
    target.forOneGoodsLayout = null;
  }
}
