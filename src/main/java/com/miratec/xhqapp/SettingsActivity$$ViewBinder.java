/*
 * Connects SettingsActivity's profile, address, modify and logout views to its fields and routes
 * two of them to its onClick. bind finds each view by id in the source and casts it to the field
 * type. For the modify text and the logout layout it also installs a click listener. unbind clears
 * all ten fields.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its quoted description if the activity's layout lacks the
    // id, so every id listed here must be present in that layout.
    view = finder.findRequiredView(source, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
    target.userIconCircleImageView = finder.castView(view, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.memberTextView, "field 'memberTextView'");
    target.memberTextView = finder.castView(view, R.id.memberTextView, "field 'memberTextView'");
    view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
    target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
    view = finder.findRequiredView(source, R.id.refereeTextView, "field 'refereeTextView'");
    target.refereeTextView = finder.castView(view, R.id.refereeTextView, "field 'refereeTextView'");
    view = finder.findRequiredView(source, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
    target.nameAndPhoneTextView = finder.castView(view, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.modifyTextView, "field 'modifyTextView' and method 'onClick'");
    target.modifyTextView = finder.castView(view, R.id.modifyTextView, "field 'modifyTextView'");
    // DebouncingOnClickListener filters rapid repeated clicks before doClick hands the view to the
    // activity's single onClick, which tells the two sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.levelTextView, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.levelTextView, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.logoutLayout, "field 'logoutLayout' and method 'onClick'");
    target.logoutLayout = finder.castView(view, R.id.logoutLayout, "field 'logoutLayout'");
    // Same forwarding as for the modify text; target is the activity that was passed to bind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Drops the activity's references to every view bound above, the two clickable ones included.
    target.userIconCircleImageView = null;
    target.nameTextView = null;
    target.memberTextView = null;
    target.idTextView = null;
    target.refereeTextView = null;
    target.nameAndPhoneTextView = null;
    target.addressTextView = null;
    target.modifyTextView = null;
    target.levelTextView = null;
    target.logoutLayout = null;
  }
}
