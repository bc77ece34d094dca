/*
 * Wires a WebActivity's share button and toolbar from its layout by resource id and casts them to
 * the field types. Clicks on the button are routed to onViewClicked, and unbind clears both
 * fields.
 */
package com.miratec.xhqapp.webview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miratec.xhqapp.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rightImageButton, "field 'rightImageButton' and method 'onViewClicked'");
    target.rightImageButton = finder.castView(view, R.id.rightImageButton, "field 'rightImageButton'");
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.rightImageButton = null;
    target.toolbar = null;
  }
}
