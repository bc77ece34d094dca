/*
 * Connects a CartFragment to the views of its inflated layout and back. bind looks up seven views
 * by id and stores each in the matching target field, and it routes clicks on the back and
 * settlement buttons to target.onClick. unbind clears those same fields. Bind must run before the
 * fragment touches any of them, and after unbind they are null again.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so ButterKnife throws when the id is absent, and the quoted text
   * names the field and method in the message. castView likewise fails when the view's type does
   * not match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View viewbackTextViewBtn = finder.findRequiredView(source, R.id.backTextViewBtn, "field 'backTextViewBtn' and method 'onClick'");
    target.backTextViewBtn = finder.castView(viewbackTextViewBtn, R.id.backTextViewBtn, "field 'backTextViewBtn'");
    // The debouncing listener ignores clicks that follow one another before the main thread
    // re-enables it, so a rapid double tap reaches onClick once.
    viewbackTextViewBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View viewtopLinearLayout = finder.findRequiredView(source, R.id.topLinearLayout, "field 'topLinearLayout'");
    target.topLinearLayout = finder.castView(viewtopLinearLayout, R.id.topLinearLayout, "field 'topLinearLayout'");

    View viewtopRelativeLayout = finder.findRequiredView(source, R.id.topRelativeLayout, "field 'topRelativeLayout'");
    target.topRelativeLayout = finder.castView(viewtopRelativeLayout, R.id.topRelativeLayout, "field 'topRelativeLayout'");

    View viewtotalTextView = finder.findRequiredView(source, R.id.totalTextView, "field 'totalTextView'");
    target.totalTextView = finder.castView(viewtotalTextView, R.id.totalTextView, "field 'totalTextView'");

    View viewsettlementTextViewBtn = finder.findRequiredView(source, R.id.settlementTextViewBtn, "field 'settlementTextViewBtn' and method 'onClick'");
    target.settlementTextViewBtn = finder.castView(viewsettlementTextViewBtn, R.id.settlementTextViewBtn, "field 'settlementTextViewBtn'");
    viewsettlementTextViewBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View viewbottomLinearLayout = finder.findRequiredView(source, R.id.bottomLinearLayout, "field 'bottomLinearLayout'");
    target.bottomLinearLayout = finder.castView(viewbottomLinearLayout, R.id.bottomLinearLayout, "field 'bottomLinearLayout'");

    View viewrecyclerView = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(viewrecyclerView, R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.backTextViewBtn = null;
    target.topLinearLayout = null;
    target.topRelativeLayout = null;
    target.totalTextView = null;
    target.settlementTextViewBtn = null;
    target.bottomLinearLayout = null;
    target.recyclerView = null;

  }
}
