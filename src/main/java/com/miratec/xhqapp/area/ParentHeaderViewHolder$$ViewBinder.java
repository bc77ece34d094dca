/*
 * Connects a ParentHeaderViewHolder to the views of its layout for ButterKnife. bind looks up each
 * of nineteen views by resource id in the given source and stores it, cast to the field's type, in
 * the matching holder field. unbind sets those same fields back to null. Both methods handle the
 * same fields in the same order, so a field added to the holder needs a line in each method.
 */
package com.miratec.xhqapp.area;

import android.view.View;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

/**
 * ButterKnife.bind(target, view) finds this class by the target's class name followed by
 * $$ViewBinder, so its name and package must stay in step with ParentHeaderViewHolder. The fields
 * it writes are package-private in that class, and this works only because both classes share a
 * package.
 */
public class ParentHeaderViewHolder$$ViewBinder<T extends ParentHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root being searched, here the holder's item view. The finder does the actual
   * lookup, so the same lines work for whatever kind of root is passed in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // layout. castView does the same when the view is not of the field's type, so a layout that
    // lacks any of these nineteen ids cannot be bound by this holder at all.
    view = finder.findRequiredView(source, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
    target.userIconCircleImageView = finder.castView(view, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
    target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
    view = finder.findRequiredView(source, R.id.memberTextView, "field 'memberTextView'");
    target.memberTextView = finder.castView(view, R.id.memberTextView, "field 'memberTextView'");
    view = finder.findRequiredView(source, R.id.rewardPointTextView, "field 'rewardPointTextView'");
    target.rewardPointTextView = finder.castView(view, R.id.rewardPointTextView, "field 'rewardPointTextView'");
    view = finder.findRequiredView(source, R.id.settingsImageView, "field 'settingsImageView'");
    target.settingsImageView = finder.castView(view, R.id.settingsImageView, "field 'settingsImageView'");
    view = finder.findRequiredView(source, R.id.orderNavLayout, "field 'orderNavLayout'");
    target.orderNavLayout = finder.castView(view, R.id.orderNavLayout, "field 'orderNavLayout'");
    view = finder.findRequiredView(source, R.id.waitPayBtn, "field 'waitPayBtn'");
    target.waitPayBtn = finder.castView(view, R.id.waitPayBtn, "field 'waitPayBtn'");
    view = finder.findRequiredView(source, R.id.waitShipBtn, "field 'waitShipBtn'");
    target.waitShipBtn = finder.castView(view, R.id.waitShipBtn, "field 'waitShipBtn'");
    view = finder.findRequiredView(source, R.id.waitReceiveBtn, "field 'waitReceiveBtn'");
    target.waitReceiveBtn = finder.castView(view, R.id.waitReceiveBtn, "field 'waitReceiveBtn'");
    view = finder.findRequiredView(source, R.id.doneReceiveBtn, "field 'doneReceiveBtn'");
    target.doneReceiveBtn = finder.castView(view, R.id.doneReceiveBtn, "field 'doneReceiveBtn'");
    view = finder.findRequiredView(source, R.id.doneReturnBtn, "field 'doneReturnBtn'");
    target.doneReturnBtn = finder.castView(view, R.id.doneReturnBtn, "field 'doneReturnBtn'");
    view = finder.findRequiredView(source, R.id.refereeTextView, "field 'refereeTextView'");
    target.refereeTextView = finder.castView(view, R.id.refereeTextView, "field 'refereeTextView'");
    view = finder.findRequiredView(source, R.id.totalSalesTitleTextView, "field 'totalSalesTitleTextView'");
    target.totalSalesTitleTextView = finder.castView(view, R.id.totalSalesTitleTextView, "field 'totalSalesTitleTextView'");
    view = finder.findRequiredView(source, R.id.totalSalesTextView, "field 'totalSalesTextView'");
    target.totalSalesTextView = finder.castView(view, R.id.totalSalesTextView, "field 'totalSalesTextView'");
    view = finder.findRequiredView(source, R.id.totalSalesLayout, "field 'totalSalesLayout'");
    target.totalSalesLayout = finder.castView(view, R.id.totalSalesLayout, "field 'totalSalesLayout'");
    view = finder.findRequiredView(source, R.id.historyRewardTitleTextView, "field 'historyRewardTitleTextView'");
    target.historyRewardTitleTextView = finder.castView(view, R.id.historyRewardTitleTextView, "field 'historyRewardTitleTextView'");
    view = finder.findRequiredView(source, R.id.historyRewardTextView, "field 'historyRewardTextView'");
    target.historyRewardTextView = finder.castView(view, R.id.historyRewardTextView, "field 'historyRewardTextView'");
    view = finder.findRequiredView(source, R.id.historyRewardLayout, "field 'historyRewardLayout'");
    target.historyRewardLayout = finder.castView(view, R.id.historyRewardLayout, "field 'historyRewardLayout'");
  }

  /**
   * Releases the view references held by the holder. After this call the fields are null and must
   * not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.userIconCircleImageView = null;
    target.nameTextView = null;
    target.idTextView = null;
    target.memberTextView = null;
    target.rewardPointTextView = null;
    target.settingsImageView = null;
    target.orderNavLayout = null;
    target.waitPayBtn = null;
    target.waitShipBtn = null;
    target.waitReceiveBtn = null;
    target.doneReceiveBtn = null;
    target.doneReturnBtn = null;
    target.refereeTextView = null;
    target.totalSalesTitleTextView = null;
    target.totalSalesTextView = null;
    target.totalSalesLayout = null;
    target.historyRewardTitleTextView = null;
    target.historyRewardTextView = null;
    target.historyRewardLayout = null;
  }
}
