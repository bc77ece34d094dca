/*
 * Adds the three thumbnail images and their LinearLayout container of a several-goods row on top
 * of the base order-row binding. bind and unbind each delegate to the base binder before touching
 * their own four fields.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class OrderListRecyclerViewAdapter$SeveralGoodsViewHolder$$ViewBinder<T extends OrderListRecyclerViewAdapter.SeveralGoodsViewHolder> extends OrderListRecyclerViewAdapter$BaseViewHolder$$ViewBinder<T> {
  /**
   * Requires goodsImageView1 to goodsImageView3 and forSeveralGoodsLayout in the same view as the
   * base ids. If one of them is missing, the lookup fails with the quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.goodsImageView1, "field 'goodsImageView1'");
    target.goodsImageView1 = finder.castView(view, R.id.goodsImageView1, "field 'goodsImageView1'");
    view = finder.findRequiredView(source, R.id.goodsImageView2, "field 'goodsImageView2'");
    target.goodsImageView2 = finder.castView(view, R.id.goodsImageView2, "field 'goodsImageView2'");
    view = finder.findRequiredView(source, R.id.goodsImageView3, "field 'goodsImageView3'");
    target.goodsImageView3 = finder.castView(view, R.id.goodsImageView3, "field 'goodsImageView3'");
    view = finder.findRequiredView(source, R.id.forSeveralGoodsLayout, "field 'forSeveralGoodsLayout'");
    target.forSeveralGoodsLayout = finder.castView(view, R.id.forSeveralGoodsLayout, "field 'forSeveralGoodsLayout'");
  }

  /**
   * Clears the base fields first, then the four fields that bind set here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.goodsImageView1 = null;
    target.goodsImageView2 = null;
    target.goodsImageView3 = null;
    target.forSeveralGoodsLayout = null;
  }
}
