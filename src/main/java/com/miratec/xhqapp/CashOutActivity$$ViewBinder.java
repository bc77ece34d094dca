/*
 * Binds CashOutActivity's five views to its fields and routes taps on the record link and the
 * confirm button to the activity's onClick. unbind sets the fields back to null. findRequiredView
 * fails, naming the quoted field, when an id is missing from the layout.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CashOutActivity$$ViewBinder<T extends CashOutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moneyEditText, "field 'moneyEditText'");
    target.moneyEditText = finder.castView(view, R.id.moneyEditText, "field 'moneyEditText'");
    view = finder.findRequiredView(source, R.id.balanceMoneyTextView, "field 'balanceMoneyTextView'");
    target.balanceMoneyTextView = finder.castView(view, R.id.balanceMoneyTextView, "field 'balanceMoneyTextView'");
    view = finder.findRequiredView(source, R.id.cashOutRecord, "field 'cashOutRecord' and method 'onClick'");
    target.cashOutRecord = finder.castView(view, R.id.cashOutRecord, "field 'cashOutRecord'");
    // The debouncing wrapper lets only the first of several quick taps reach target.onClick before
    // it resets. The listener stays on the view itself; unbind only nulls the fields and does not
    // remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirmCashOutBtn, "field 'confirmCashOutBtn' and method 'onClick'");
    target.confirmCashOutBtn = finder.castView(view, R.id.confirmCashOutBtn, "field 'confirmCashOutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.moneyEditText = null;
    target.balanceMoneyTextView = null;
    target.cashOutRecord = null;
    target.confirmCashOutBtn = null;
    target.toolbar = null;
  }
}
