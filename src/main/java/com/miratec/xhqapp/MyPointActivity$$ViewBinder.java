/*
 * Looks up the three views of MyPointActivity in the source, casts them and stores them in the
 * target's fields. It gives the two clickable views debounced listeners that both call the
 * target's single onClick. unbind clears the same three fields so the activity stops holding the
 * views.
 */
package com.miratec.xhqapp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyPointActivity$$ViewBinder<T extends com.miratec.xhqapp.MyPointActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names this description if the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.detailTextView, "field 'detailTextView' and method 'onClick'");
    target.detailTextView = finder.castView(view, R.id.detailTextView, "field 'detailTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pointTextView, "field 'pointTextView'");
    target.pointTextView = finder.castView(view, R.id.pointTextView, "field 'pointTextView'");
    view = finder.findRequiredView(source, R.id.signTextView, "field 'signTextView' and method 'onClick'");
    target.signTextView = finder.castView(view, R.id.signTextView, "field 'signTextView'");
    // The sign view shares the same onClick as the detail view, and the handler tells the two
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.detailTextView = null;
    target.pointTextView = null;
    target.signTextView = null;
  }
}
