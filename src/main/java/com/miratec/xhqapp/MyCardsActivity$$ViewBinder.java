/*
 * Generated Butter Knife binder for MyCardsActivity that finds the toolbar, the card code input
 * and the card list by id, casts each to its field's type and assigns it. Unbind sets the three
 * fields back to null.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MyCardsActivity$$ViewBinder<T extends com.miratec.xhqapp.MyCardsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout without one of these ids fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cardCodeEditText, "field 'cardCodeEditText'");
    target.cardCodeEditText = finder.castView(view, R.id.cardCodeEditText, "field 'cardCodeEditText'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.cardCodeEditText = null;
    target.recyclerView = null;
  }
}
