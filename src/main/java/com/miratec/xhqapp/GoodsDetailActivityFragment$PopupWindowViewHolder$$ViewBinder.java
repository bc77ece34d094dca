/*
 * Fills the ten view fields of GoodsDetailActivityFragment.PopupWindowViewHolder from the popup
 * layout and clears them again. bind casts each view it finds to the field's declared type,
 * including the GoodsViewGroup that holds the variant choices, and unbind sets all ten fields to
 * null. No click listeners are attached here; the fragment sets them itself each time it shows the
 * popup.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GoodsDetailActivityFragment$PopupWindowViewHolder$$ViewBinder<T extends GoodsDetailActivityFragment.PopupWindowViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated popup view handed to the holder's constructor; every id is required, so
   * a popup layout that lacks one of them makes binding fail instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.priceTextView, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.sumTextView, "field 'sumTextView'");
    target.sumTextView = finder.castView(view, R.id.sumTextView, "field 'sumTextView'");
    view = finder.findRequiredView(source, R.id.typeTextView, "field 'typeTextView'");
    target.typeTextView = finder.castView(view, R.id.typeTextView, "field 'typeTextView'");
    view = finder.findRequiredView(source, R.id.closeImageButton, "field 'closeImageButton'");
    target.closeImageButton = finder.castView(view, R.id.closeImageButton, "field 'closeImageButton'");
    view = finder.findRequiredView(source, R.id.goodsViewGroup, "field 'goodsViewGroup'");
    target.goodsViewGroup = finder.castView(view, R.id.goodsViewGroup, "field 'goodsViewGroup'");
    view = finder.findRequiredView(source, R.id.subtractButton, "field 'subtractButton'");
    target.subtractButton = finder.castView(view, R.id.subtractButton, "field 'subtractButton'");
    // countTextView holds the chosen quantity as text; the fragment reads and rewrites this text
    // instead of keeping the number in a field.
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.plusButton, "field 'plusButton'");
    target.plusButton = finder.castView(view, R.id.plusButton, "field 'plusButton'");
    view = finder.findRequiredView(source, R.id.submitButton, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.submitButton, "field 'submitButton'");
  }

  /**
   * Clears every field bound above, in the same order, so the holder no longer refers to any of
   * the popup's views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.priceTextView = null;
    target.sumTextView = null;
    target.typeTextView = null;
    target.closeImageButton = null;
    target.goodsViewGroup = null;
    target.subtractButton = null;
    target.countTextView = null;
    target.plusButton = null;
    target.submitButton = null;
  }
}
