/*
 * Generated Butter Knife binder for one row of the card list. Its bind method looks up the row
 * container, the money, type, condition and expiry texts and the info block by id, casts each to
 * the holder's field type and assigns it, and unbind sets all six fields back to null. The
 * holder's constructor runs it once per inflated row, so rows reused by the RecyclerView keep
 * their bound views.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MyCardsRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends com.miratec.xhqapp.MyCardsRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so an item layout missing any id fails when the holder is created
   * instead of later in onBindViewHolder.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.itemLayout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.moneyTextView, "field 'moneyTextView'");
    target.moneyTextView = finder.castView(view, R.id.moneyTextView, "field 'moneyTextView'");
    view = finder.findRequiredView(source, R.id.typeTextView, "field 'typeTextView'");
    target.typeTextView = finder.castView(view, R.id.typeTextView, "field 'typeTextView'");
    view = finder.findRequiredView(source, R.id.conditionTextView, "field 'conditionTextView'");
    target.conditionTextView = finder.castView(view, R.id.conditionTextView, "field 'conditionTextView'");
    view = finder.findRequiredView(source, R.id.deadTimeTextView, "field 'deadTimeTextView'");
    target.deadTimeTextView = finder.castView(view, R.id.deadTimeTextView, "field 'deadTimeTextView'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  /**
   * Clears the same six fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.itemLayout = null;
    target.moneyTextView = null;
    target.typeTextView = null;
    target.conditionTextView = null;
    target.deadTimeTextView = null;
    target.infoLayout = null;
  }
}
