/*
 * Attaches the registration activity's views to its fields and routes three of its clicks to one
 * handler. bind looks up each required view by id in source, casts it to the field's declared type
 * and assigns it straight onto target. addressLayout, sendSmsButton and sureButton also get a
 * click listener that forwards to target.onViewClicked, which switches on the view id. unbind
 * clears all seventeen fields but leaves those listeners on the views.
 */
package com.miratec.xhqapp.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miratec.xhqapp.R;

/**
 * Because T extends RegisterStepTwoActivity, subclasses of the activity can reuse this binder, and
 * the bound fields must not be private since they are assigned directly.
 */
public class RegisterStepTwoActivity$$ViewBinder<T extends RegisterStepTwoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each castView call receives the view from the
    // lookup just before it.
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, and the
    // description string names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.usernameEditText, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.usernameEditText, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.femaleRadioButton, "field 'femaleRadioButton'");
    target.femaleRadioButton = finder.castView(view, R.id.femaleRadioButton, "field 'femaleRadioButton'");
    view = finder.findRequiredView(source, R.id.maleRadioButton, "field 'maleRadioButton'");
    target.maleRadioButton = finder.castView(view, R.id.maleRadioButton, "field 'maleRadioButton'");
    view = finder.findRequiredView(source, R.id.sexRadioGroup, "field 'sexRadioGroup'");
    target.sexRadioGroup = finder.castView(view, R.id.sexRadioGroup, "field 'sexRadioGroup'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
    // The description names the method as well because this view also gets a click listener below.
    view = finder.findRequiredView(source, R.id.addressLayout, "field 'addressLayout' and method 'onViewClicked'");
    target.addressLayout = finder.castView(view, R.id.addressLayout, "field 'addressLayout'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so rapid taps reach onViewClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // All three listeners call the same method with the clicked view, so the target tells
          // them apart by view id.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phoneEditText, "field 'phoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.phoneEditText, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.sendSmsButton, "field 'sendSmsButton' and method 'onViewClicked'");
    target.sendSmsButton = finder.castView(view, R.id.sendSmsButton, "field 'sendSmsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.codeEditText, "field 'codeEditText'");
    target.codeEditText = finder.castView(view, R.id.codeEditText, "field 'codeEditText'");
    view = finder.findRequiredView(source, R.id.sureButton, "field 'sureButton' and method 'onViewClicked'");
    target.sureButton = finder.castView(view, R.id.sureButton, "field 'sureButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.phoneLoginLayout, "field 'phoneLoginLayout'");
    target.phoneLoginLayout = finder.castView(view, R.id.phoneLoginLayout, "field 'phoneLoginLayout'");
    // sendSms2Button is bound only as a field; no listener is attached to it here.
    view = finder.findRequiredView(source, R.id.sendSms2Button, "field 'sendSms2Button'");
    target.sendSms2Button = finder.castView(view, R.id.sendSms2Button, "field 'sendSms2Button'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the activity's references to its views, and a field read after this
    // point is null.
    target.toolbar = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.nameEditText = null;
    target.femaleRadioButton = null;
    target.maleRadioButton = null;
    target.sexRadioGroup = null;
    target.addressTextView = null;
    target.addressLayout = null;
    target.phoneEditText = null;
    target.sendSmsButton = null;
    target.codeEditText = null;
    target.sureButton = null;
    target.email = null;
    target.password = null;
    target.phoneLoginLayout = null;
    target.sendSms2Button = null;
  }
}
