/*
 * Does for an ItemViewHolder what the header binder does for its holder, covering the seven views
 * of one team member row: icon, name, id, arrow, count and the two subtitle lines. bind finds each
 * view by resource id inside source, casts it to the field's type and assigns it. A missing id or
 * a wrong view type stops binding with an exception that quotes the field name.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyTeamListRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends MyTeamListRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Must run before the adapter touches any field, because onBindViewHolder writes to
     * nameTextView, subtitleTextView and subtitle1TextView and hides idTextView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
        target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
        target.idTextView = finder.castView(view, R.id.idTextView, "field 'idTextView'");
        view = finder.findRequiredView(source, R.id.arrowImageView, "field 'arrowImageView'");
        target.arrowImageView = finder.castView(view, R.id.arrowImageView, "field 'arrowImageView'");
        view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
        target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
        view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
        target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
        view = finder.findRequiredView(source, R.id.subtitle1TextView, "field 'subtitle1TextView'");
        target.subtitle1TextView = finder.castView(view, R.id.subtitle1TextView, "field 'subtitle1TextView'");
    }

    /**
     * Sets all seven fields to null, so the row's views can be released together with the holder.
     */
    @Override public void unbind(T target) {
        target.iconImageView = null;
        target.nameTextView = null;
        target.idTextView = null;
        target.arrowImageView = null;
        target.countTextView = null;
        target.subtitleTextView = null;
        target.subtitle1TextView = null;
    }
}
