/*
 * Connects GoodsDetailActivityFragment to its inflated layout. bind looks up five views by id and
 * casts them into the fragment's fields, then puts click listeners on four tab views that all
 * forward to onViewClicked; unbind sets those five fields back to null. bind must run before the
 * fragment touches any bound field, and once unbind has run, code that can still run later has to
 * check the fields for null.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GoodsDetailActivityFragment$$ViewBinder<T extends GoodsDetailActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is missing, so
    // a layout without any of these ids stops binding here instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.cartGoodsCountTextView, "field 'cartGoodsCountTextView'");
    target.cartGoodsCountTextView = finder.castView(view, R.id.cartGoodsCountTextView, "field 'cartGoodsCountTextView'");
    view = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottomLayout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.content_goods_detail, "field 'contentGoodsDetail'");
    target.contentGoodsDetail = finder.castView(view, R.id.content_goods_detail, "field 'contentGoodsDetail'");
    view = finder.findRequiredView(source, R.id.tab_customer, "method 'onViewClicked'");
    // Each tab gets its own DebouncingOnClickListener, which drops rapid repeat clicks; the
    // clicked view is passed on so onViewClicked can tell the four tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_home, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_add_to_cart, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_buy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the five fields are cleared here; the tab click listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.fab = null;
    target.cartGoodsCountTextView = null;
    target.bottomLayout = null;
    target.webView = null;
    target.contentGoodsDetail = null;
  }
}
