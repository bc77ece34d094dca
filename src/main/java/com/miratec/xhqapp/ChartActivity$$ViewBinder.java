/*
 * Connects the chart screen's two radio buttons, segmented group, date spinner and list to the
 * activity's fields by id on bind, casting each to its field's type, and clears those fields on
 * unbind. No click listeners are attached here; the activity registers its own on the group and
 * the spinner.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.ButterKnife;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ChartActivity$$ViewBinder<T extends ChartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioButton1, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, R.id.radioButton1, "field 'radioButton1'");
    view = finder.findRequiredView(source, R.id.radioButton2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.radioButton2, "field 'radioButton2'");
    view = finder.findRequiredView(source, R.id.segmented, "field 'segmented'");
    target.segmented = finder.castView(view, R.id.segmented, "field 'segmented'");
    view = finder.findRequiredView(source, R.id.dateSpinner, "field 'dateSpinner'");
    target.dateSpinner = finder.castView(view, R.id.dateSpinner, "field 'dateSpinner'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields leaves in place the listeners that the activity set on the group and the
    // spinner.
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.segmented = null;
    target.dateSpinner = null;
    target.recyclerView = null;
  }
}
