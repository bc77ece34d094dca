/*
 * Fills the popup holder's recyclerView and sureButton from the inflated popup view, and unbind
 * nulls both. Both ids are required, so binding against a layout that lacks either one throws at
 * bind time.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class OrderPreviewActivity$PopupWindowViewHolder$$ViewBinder<T extends OrderPreviewActivity.PopupWindowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.sureButton, "field 'sureButton'");
    target.sureButton = finder.castView(view, R.id.sureButton, "field 'sureButton'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.sureButton = null;
  }
}
