/*
 * Binds the seven view fields of OrderPreviewActivity to views found by id in the source, then
 * clears them again in unbind. findRequiredView throws when an id is absent from the layout, and
 * the description string names the field in that error. Only settlementTextView gets a listener,
 * and it forwards to the activity's onClick, which tells views apart by id. bind must run before
 * the activity touches any field, and after unbind every field is null.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderPreviewActivity$$ViewBinder<T extends OrderPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settlementTextView, "field 'settlementTextView' and method 'onClick'");
    target.settlementTextView = finder.castView(view, R.id.settlementTextView, "field 'settlementTextView'");
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap on settle does not open two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.amountTextView, "field 'amountTextView'");
    target.amountTextView = finder.castView(view, R.id.amountTextView, "field 'amountTextView'");
    view = finder.findRequiredView(source, R.id.postageTextView, "field 'postageTextView'");
    target.postageTextView = finder.castView(view, R.id.postageTextView, "field 'postageTextView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.bottomInfoLayout, "field 'bottomInfoLayout'");
    target.bottomInfoLayout = finder.castView(view, R.id.bottomInfoLayout, "field 'bottomInfoLayout'");
    view = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottomLayout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.content_order_preview, "field 'contentOrderPreview'");
    target.contentOrderPreview = finder.castView(view, R.id.content_order_preview, "field 'contentOrderPreview'");
  }

  /**
   * Clears each field that bind set, so the activity stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.settlementTextView = null;
    target.amountTextView = null;
    target.postageTextView = null;
    target.recyclerView = null;
    target.bottomInfoLayout = null;
    target.bottomLayout = null;
    target.contentOrderPreview = null;
  }
}
