/*
 * Wires the single progressBar field of the load-more footer holder to R.id.progressBar when
 * ButterKnife binds it, failing if that view is absent or is not a ProgressBar, and clears the
 * field again on unbind.
 */
package com.miratec.xhqapp.baseView;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class LoadMoreRecyclerView$Adapter$FooterViewHolder$$ViewBinder<T extends LoadMoreRecyclerView.Adapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}
