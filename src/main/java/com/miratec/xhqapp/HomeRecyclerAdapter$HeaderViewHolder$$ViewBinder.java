/*
 * Copies nine views from an inflated header layout into a HeaderViewHolder. Each id is looked up
 * in the source view, must exist, and is cast to the field's type. unbind sets every field back to
 * null. ButterKnife.bind, called in the holder's constructor, is what runs bind.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;

public class HomeRecyclerAdapter$HeaderViewHolder$$ViewBinder<T extends HomeRecyclerAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text only labels the error raised when an id is missing or its view cannot
    // be cast. The first failure stops binding, so the later fields stay unset.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.headerBannerLayout, "field 'headerBannerLayout'");
    target.headerBannerLayout = finder.castView(view, R.id.headerBannerLayout, "field 'headerBannerLayout'");
    view = finder.findRequiredView(source, R.id.button0, "field 'button0'");
    target.button0 = finder.castView(view, R.id.button0, "field 'button0'");
    view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    view = finder.findRequiredView(source, R.id.button2, "field 'button2'");
    target.button2 = finder.castView(view, R.id.button2, "field 'button2'");
    view = finder.findRequiredView(source, R.id.button3, "field 'button3'");
    target.button3 = finder.castView(view, R.id.button3, "field 'button3'");
    view = finder.findRequiredView(source, R.id.button4, "field 'button4'");
    target.button4 = finder.castView(view, R.id.button4, "field 'button4'");
    view = finder.findRequiredView(source, R.id.searchButton, "field 'searchButton'");
    target.searchButton = finder.castView(view, R.id.searchButton, "field 'searchButton'");
  }

  /**
   * Nulling the fields drops the holder's references to its views, and the holder has no usable
   * views again until bind runs.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
    target.headerBannerLayout = null;
    target.button0 = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.searchButton = null;
  }
}
