/*
 * Connects a ParentHeaderViewHolder to its header layout. bind finds each required view by
 * resource id and casts it into the matching holder field. For the tappable controls it also
 * attaches a listener that forwards to the holder's single onClick, which then switches on the
 * view id. allOrderBtn gets a listener but no field. unbind clears every field that bind set.
 */
package com.miratec.xhqapp.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miratec.xhqapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ParentHeaderViewHolder$$ViewBinder<T extends com.miratec.xhqapp.personal.ParentHeaderViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Runs when the holder's constructor calls ButterKnife.bind; source is the item view that the
     * finder searches.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each setOnClickListener call must come straight
        // after the lookup of the view it belongs to.
        View view;
        // findRequiredView throws when the id is missing from the layout, quoting the description
        // string. A layout that lacks any of these ids therefore fails when the holder is created,
        // not later at a null field.
        view = finder.findRequiredView(source, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
        // castView casts to the field's declared type, here CircleImageView; a view of another
        // class under this id fails here with the same description.
        target.userIconCircleImageView = finder.castView(view, R.id.userIconCircleImageView, "field 'userIconCircleImageView'");
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
        target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
        view = finder.findRequiredView(source, R.id.memberTextView, "field 'memberTextView'");
        target.memberTextView = finder.castView(view, R.id.memberTextView, "field 'memberTextView'");
        view = finder.findRequiredView(source, R.id.rewardPointTextView, "field 'rewardPointTextView'");
        target.rewardPointTextView = finder.castView(view, R.id.rewardPointTextView, "field 'rewardPointTextView'");
        // The description names both the field and the onClick method because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.settingsImageView, "field 'settingsImageView' and method 'onClick'");
        target.settingsImageView = finder.castView(view, R.id.settingsImageView, "field 'settingsImageView'");
        // DebouncingOnClickListener turns off every debounced click until a runnable it posts
        // turns them back on. A second tap in the same frame, on this or any other view bound
        // here, is dropped, so a quick double tap starts one activity.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                // p0 is the tapped view. onClick switches on its id, so every listener here can
                // forward the same call.
                target.onClick(p0);
            }
        });
        // The whole order navigation strip is clickable as well; its map entry in the holder gives
        // index 0, the same as allOrderBtn.
        view = finder.findRequiredView(source, R.id.orderNavLayout, "field 'orderNavLayout' and method 'onClick'");
        target.orderNavLayout = finder.castView(view, R.id.orderNavLayout, "field 'orderNavLayout'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        // Each status button passes its own view, and the holder's orderNavViewMap turns that id
        // into the OrderActivity index, for example 1 for waitPayBtn.
        view = finder.findRequiredView(source, R.id.waitPayBtn, "field 'waitPayBtn' and method 'onClick'");
        target.waitPayBtn = finder.castView(view, R.id.waitPayBtn, "field 'waitPayBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.waitShipBtn, "field 'waitShipBtn' and method 'onClick'");
        target.waitShipBtn = finder.castView(view, R.id.waitShipBtn, "field 'waitShipBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.waitReceiveBtn, "field 'waitReceiveBtn' and method 'onClick'");
        target.waitReceiveBtn = finder.castView(view, R.id.waitReceiveBtn, "field 'waitReceiveBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.doneReceiveBtn, "field 'doneReceiveBtn' and method 'onClick'");
        target.doneReceiveBtn = finder.castView(view, R.id.doneReceiveBtn, "field 'doneReceiveBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.doneReturnBtn, "field 'doneReturnBtn' and method 'onClick'");
        target.doneReturnBtn = finder.castView(view, R.id.doneReturnBtn, "field 'doneReturnBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        // Display-only text views, filled by the holder's bind, get no listener.
        view = finder.findRequiredView(source, R.id.refereeTextView, "field 'refereeTextView'");
        target.refereeTextView = finder.castView(view, R.id.refereeTextView, "field 'refereeTextView'");
        view = finder.findRequiredView(source, R.id.totalSalesTextView, "field 'totalSalesTextView'");
        target.totalSalesTextView = finder.castView(view, R.id.totalSalesTextView, "field 'totalSalesTextView'");
        // Taps are taken by the layout around the sales total, not its text view. Its id is the
        // one passed on to PersonalSecondaryActivity.
        view = finder.findRequiredView(source, R.id.totalSalesLayout, "field 'totalSalesLayout' and method 'onClick'");
        target.totalSalesLayout = finder.castView(view, R.id.totalSalesLayout, "field 'totalSalesLayout'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.historyRewardTextView, "field 'historyRewardTextView'");
        target.historyRewardTextView = finder.castView(view, R.id.historyRewardTextView, "field 'historyRewardTextView'");
        // Rewards use the same split: the text view for display and the surrounding layout for
        // taps.
        view = finder.findRequiredView(source, R.id.historyRewardLayout, "field 'historyRewardLayout' and method 'onClick'");
        target.historyRewardLayout = finder.castView(view, R.id.historyRewardLayout, "field 'historyRewardLayout'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        // allOrderBtn has no holder field, so its view is looked up only to attach the listener,
        // and the description names the method alone.
        view = finder.findRequiredView(source, R.id.allOrderBtn, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls each field that bind assigned so the holder stops referring to the layout's views.
     * allOrderBtn has no field to clear, and the listeners attached in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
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
        target.totalSalesTextView = null;
        target.totalSalesLayout = null;
        target.historyRewardTextView = null;
        target.historyRewardLayout = null;
    }
}
