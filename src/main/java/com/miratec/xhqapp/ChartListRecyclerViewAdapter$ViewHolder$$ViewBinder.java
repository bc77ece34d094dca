/*
 * Looks up six child views in a chart list row and stores them in the matching fields of a
 * ChartListRecyclerViewAdapter.ViewHolder, then clears those fields again on unbind. bind resolves
 * each id against source through the Finder and casts the result to the field's declared type, so
 * the layout's view types must match the fields. unbind undoes the same six assignments so the
 * holder stops referring to the row's views.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChartListRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends ChartListRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats every id as mandatory; if the layout lacks it, ButterKnife throws,
    // and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.numberTextView, "field 'numberTextView'");
    target.numberTextView = finder.castView(view, R.id.numberTextView, "field 'numberTextView'");
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
    target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, keeping bind and unbind symmetric.
    target.numberTextView = null;
    target.iconImageView = null;
    target.nameTextView = null;
    target.idTextView = null;
    target.countTextView = null;
    target.subtitleTextView = null;
  }
}
