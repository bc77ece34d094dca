/*
 * Connects the seven views of OrderReturnDetailActivity's layout to its fields for
 * ButterKnife.bind(this), and unbind clears them again. The screen has no click handlers, so this
 * binder only looks up views and casts them.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class OrderReturnDetailActivity$$ViewBinder<T extends OrderReturnDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.title11TextView, "field 'title11TextView'");
    target.title11TextView = finder.castView(view, R.id.title11TextView, "field 'title11TextView'");
    view = (View) finder.findRequiredView(source, R.id.subtitle11TextView, "field 'subtitle11TextView'");
    target.subtitle11TextView = finder.castView(view, R.id.subtitle11TextView, "field 'subtitle11TextView'");
    view = (View) finder.findRequiredView(source, R.id.detail1TextView, "field 'detail1TextView'");
    target.detail1TextView = finder.castView(view, R.id.detail1TextView, "field 'detail1TextView'");
    view = (View) finder.findRequiredView(source, R.id.title12TextView, "field 'title12TextView'");
    target.title12TextView = finder.castView(view, R.id.title12TextView, "field 'title12TextView'");
    view = (View) finder.findRequiredView(source, R.id.subtitle12TextView, "field 'subtitle12TextView'");
    target.subtitle12TextView = finder.castView(view, R.id.subtitle12TextView, "field 'subtitle12TextView'");
    view = (View) finder.findRequiredView(source, R.id.detail2TextView, "field 'detail2TextView'");
    target.detail2TextView = finder.castView(view, R.id.detail2TextView, "field 'detail2TextView'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.title11TextView = null;
    target.subtitle11TextView = null;
    target.detail1TextView = null;
    target.title12TextView = null;
    target.subtitle12TextView = null;
    target.detail2TextView = null;
  }
}
