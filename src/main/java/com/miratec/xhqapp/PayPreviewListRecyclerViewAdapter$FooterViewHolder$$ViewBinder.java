/*
 * Connects the pay-preview footer holder's views to its fields and sends clicks on three row
 * layouts to its onClick. bind looks up each id in the source view through the Finder, casts the
 * view to the field's declared type and assigns it. The three row ids are not stored; each gets a
 * click listener that forwards the tapped view to target.onClick. unbind sets the eight view
 * fields back to null.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PayPreviewListRecyclerViewAdapter$FooterViewHolder$$ViewBinder<T extends PayPreviewListRecyclerViewAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder,
      final T target, Object source) {
    View view;
    // findRequiredView fails, with the quoted description in its message, when the id is absent
    // from the layout, so every id here must exist in the footer layout.
    view = finder.findRequiredView(source, R.id.amountTextView, "field 'amountTextView'");
    // castView checks the view against the field's TextView type, so a wrong widget type in the
    // layout fails here rather than at first use.
    target.amountTextView = finder.castView(view, R.id.amountTextView, "field 'amountTextView'");
    view = finder.findRequiredView(source, R.id.cardMoneyTextView, "field 'cardMoneyTextView'");
    target.cardMoneyTextView = finder.castView(view, R.id.cardMoneyTextView, "field 'cardMoneyTextView'");
    view = finder.findRequiredView(source, R.id.orderAmountTextView, "field 'orderAmountTextView'");
    target.orderAmountTextView = finder.castView(view, R.id.orderAmountTextView, "field 'orderAmountTextView'");
    view = finder.findRequiredView(source, R.id.orderPayAmountTextView, "field 'orderPayAmountTextView'");
    target.orderPayAmountTextView = finder.castView(view, R.id.orderPayAmountTextView, "field 'orderPayAmountTextView'");
    view = finder.findRequiredView(source, R.id.weixinPayBtn, "field 'weixinPayBtn'");
    target.weixinPayBtn = finder.castView(view, R.id.weixinPayBtn, "field 'weixinPayBtn'");
    view = finder.findRequiredView(source, R.id.weixinPayCB, "field 'weixinPayCB'");
    target.weixinPayCB = finder.castView(view, R.id.weixinPayCB, "field 'weixinPayCB'");
    view = finder.findRequiredView(source, R.id.aliPayCB, "field 'aliPayCB'");
    target.aliPayCB = finder.castView(view, R.id.aliPayCB, "field 'aliPayCB'");
    view = finder.findRequiredView(source, R.id.unionPayCB, "field 'unionPayCB'");
    target.unionPayCB = finder.castView(view, R.id.unionPayCB, "field 'unionPayCB'");
    // The description names a method, not a field, because this view serves only as a click source
    // and is never assigned to the holder.
    view = finder.findRequiredView(source, R.id.weixinPayRL, "method 'onClick'");
    // DebouncingOnClickListener collapses rapid repeated taps before calling doClick; p0 is the
    // tapped row itself, and target.onClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aliPayRL, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unionPayRL, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.amountTextView = null;
    target.cardMoneyTextView = null;
    target.orderAmountTextView = null;
    target.orderPayAmountTextView = null;
    target.weixinPayBtn = null;
    target.weixinPayCB = null;
    target.aliPayCB = null;
    target.unionPayCB = null;
  }
}
