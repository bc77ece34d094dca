/*
 * Connects the cash-out screen's views to the activity's fields. bind looks up each view by id in
 * the source, casts it to the field's type and stores it on the target; unbind clears those fields
 * again. The two tappable views, the record link and the confirm button, each get a debouncing
 * listener that forwards to the one target.onClick, which tells them apart by view id. bind has to
 * run once the layout is in place, because every lookup is required.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CashOutV2Activity$$ViewBinder<T extends CashOutV2Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so the layout must
    // contain all nine views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.moneyEditText, "field 'moneyEditText'");
    target.moneyEditText = finder.castView(view, R.id.moneyEditText, "field 'moneyEditText'");
    view = finder.findRequiredView(source, R.id.bankEditText, "field 'bankEditText'");
    target.bankEditText = finder.castView(view, R.id.bankEditText, "field 'bankEditText'");
    view = finder.findRequiredView(source, R.id.cardNoEditText, "field 'cardNoEditText'");
    target.cardNoEditText = finder.castView(view, R.id.cardNoEditText, "field 'cardNoEditText'");
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.phoneNumberEditText, "field 'phoneNumberEditText'");
    target.phoneNumberEditText = finder.castView(view, R.id.phoneNumberEditText, "field 'phoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.balanceMoneyTextView, "field 'balanceMoneyTextView'");
    target.balanceMoneyTextView = finder.castView(view, R.id.balanceMoneyTextView, "field 'balanceMoneyTextView'");
    view = finder.findRequiredView(source, R.id.cashOutRecord, "field 'cashOutRecord' and method 'onClick'");
    target.cashOutRecord = finder.castView(view, R.id.cashOutRecord, "field 'cashOutRecord'");
    // The debouncing wrapper drops a rapid repeat tap, so a quick double tap does not reach
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirmCashOutBtn, "field 'confirmCashOutBtn' and method 'onClick'");
    target.confirmCashOutBtn = finder.castView(view, R.id.confirmCashOutBtn, "field 'confirmCashOutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.moneyEditText = null;
    target.bankEditText = null;
    target.cardNoEditText = null;
    target.nameEditText = null;
    target.phoneNumberEditText = null;
    target.balanceMoneyTextView = null;
    target.cashOutRecord = null;
    target.confirmCashOutBtn = null;
  }
}
