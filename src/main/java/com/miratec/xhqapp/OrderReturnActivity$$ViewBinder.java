/*
 * Connects the views of OrderReturnActivity's layout to its fields and sends clicks on the confirm
 * button to the activity. ButterKnife.bind(this) in the activity runs bind after the content view
 * is set, and unbind clears the same seven fields again.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderReturnActivity$$ViewBinder<T extends OrderReturnActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.title0TextView, "field 'title0TextView'");
    target.title0TextView = finder.castView(view, R.id.title0TextView, "field 'title0TextView'");
    view = (View) finder.findRequiredView(source, R.id.editText1, "field 'editText1'");
    target.editText1 = finder.castView(view, R.id.editText1, "field 'editText1'");
    view = (View) finder.findRequiredView(source, R.id.editText2, "field 'editText2'");
    target.editText2 = finder.castView(view, R.id.editText2, "field 'editText2'");
    view = (View) finder.findRequiredView(source, R.id.title9TextView, "field 'title9TextView'");
    target.title9TextView = finder.castView(view, R.id.title9TextView, "field 'title9TextView'");
    view = (View) finder.findRequiredView(source, R.id.layout1LinearLayout, "field 'layout1LinearLayout'");
    target.layout1LinearLayout = finder.castView(view, R.id.layout1LinearLayout, "field 'layout1LinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.sureButton, "field 'sureButton' and method 'onViewClicked'");
    target.sureButton = finder.castView(view, R.id.sureButton, "field 'sureButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so a quick double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.title0TextView = null;
    target.editText1 = null;
    target.editText2 = null;
    target.title9TextView = null;
    target.layout1LinearLayout = null;
    target.sureButton = null;
  }
}
