/*
 * Looks up the required loadMoreRecyclerView for GoodsListFragment, failing if the layout lacks
 * it. It clears the field in unbind, so code running after the view is destroyed sees null.
 */
package com.miratec.xhqapp.goodsList;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class GoodsListFragment$$ViewBinder<T extends GoodsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadMoreRecyclerView, "field 'loadMoreRecyclerView'");
    target.loadMoreRecyclerView = finder.castView(view, R.id.loadMoreRecyclerView, "field 'loadMoreRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.loadMoreRecyclerView = null;
  }
}
