/*
 * Looks up the record screen's list view by id and stores it on the activity, and unbind sets the
 * field back to null. A missing id makes bind fail with an error naming the field.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class CashOutRecordActivity$$ViewBinder<T extends CashOutRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
