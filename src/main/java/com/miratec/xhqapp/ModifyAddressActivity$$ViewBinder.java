/*
 * Generated Butter Knife binder that fills the view fields of a ModifyAddressActivity from its
 * inflated layout and wires two click listeners back to the activity. The bind method finds each
 * view by id, casts it to the field's type and assigns it, and unbind clears the same fields to
 * null so views are not held after teardown. The address row and the toolbar's right button both
 * send their clicks to one shared onClick handler.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class ModifyAddressActivity$$ViewBinder<T extends com.miratec.xhqapp.ModifyAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required view, so a layout missing any of these ids makes binding fail
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.phoneEditText, "field 'phoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.phoneEditText, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.addressLayout, "field 'addressLayout' and method 'onClick'");
    target.addressLayout = finder.castView(view, R.id.addressLayout, "field 'addressLayout'");
    // The debouncing listener drops a click that arrives right after another, so fast taps on the
    // address row open only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addressDetailEditText, "field 'addressDetailEditText'");
    target.addressDetailEditText = finder.castView(view, R.id.addressDetailEditText, "field 'addressDetailEditText'");
    view = finder.findRequiredView(source, R.id.postCodeEditText, "field 'postCodeEditText'");
    target.postCodeEditText = finder.castView(view, R.id.postCodeEditText, "field 'postCodeEditText'");
    // The layout id is rightButton but the field is saveButton; the save action is chosen in
    // onClick by this id.
    view = finder.findRequiredView(source, R.id.rightButton, "field 'saveButton' and method 'onClick'");
    target.saveButton = finder.castView(view, R.id.rightButton, "field 'saveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the seven fields set in bind; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.nameEditText = null;
    target.phoneEditText = null;
    target.addressTextView = null;
    target.addressLayout = null;
    target.addressDetailEditText = null;
    target.postCodeEditText = null;
    target.saveButton = null;
  }
}
