/*
 * Fills the eight shared order-row view fields of a BaseViewHolder from a view tree, and clears
 * them again. bind looks each id up through the Finder and casts the view it finds to the field's
 * declared type. unbind nulls the same eight fields. The one-goods and several-goods binders
 * extend this class and run it before their own fields.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderListRecyclerViewAdapter$BaseViewHolder$$ViewBinder<T extends OrderListRecyclerViewAdapter.BaseViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, naming the quoted field, when the id is absent under source,
   * so the layout passed in must contain all eight ids. castView then converts the found view to
   * the field's type through the generic target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numberTextView, "field 'numberTextView'");
    target.numberTextView = finder.castView(view, R.id.numberTextView, "field 'numberTextView'");
    view = finder.findRequiredView(source, R.id.statusTextView, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.statusTextView, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.goodsDisplayLayout, "field 'goodsDisplayLayout'");
    target.goodsDisplayLayout = finder.castView(view, R.id.goodsDisplayLayout, "field 'goodsDisplayLayout'");
    view = finder.findRequiredView(source, R.id.showDetailTextView, "field 'showDetailTextView'");
    target.showDetailTextView = finder.castView(view, R.id.showDetailTextView, "field 'showDetailTextView'");
    view = finder.findRequiredView(source, R.id.orderCountAndAmountTextView, "field 'orderCountAndAmountTextView'");
    target.orderCountAndAmountTextView = finder.castView(view, R.id.orderCountAndAmountTextView, "field 'orderCountAndAmountTextView'");
    view = finder.findRequiredView(source, R.id.orderActionTextView, "field 'orderActionTextView'");
    target.orderActionTextView = finder.castView(view, R.id.orderActionTextView, "field 'orderActionTextView'");
    view = finder.findRequiredView(source, R.id.orderActionTextView2, "field 'orderActionTextView2'");
    target.orderActionTextView2 = finder.castView(view, R.id.orderActionTextView2, "field 'orderActionTextView2'");
    view = finder.findRequiredView(source, R.id.orderActionLayout, "field 'orderActionLayout'");
    target.orderActionLayout = finder.castView(view, R.id.orderActionLayout, "field 'orderActionLayout'");
  }

  /**
   * Clears every field that bind set, so the holder keeps no references to the views it was bound
   * to. Subclasses call this first and then clear their own fields.
   */
  @Override public void unbind(T target) {
    target.numberTextView = null;
    target.statusTextView = null;
    target.goodsDisplayLayout = null;
    target.showDetailTextView = null;
    target.orderCountAndAmountTextView = null;
    target.orderActionTextView = null;
    target.orderActionTextView2 = null;
    target.orderActionLayout = null;
  }
}
