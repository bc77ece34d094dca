/*
 * Looks up the title and subtitle text views of a child row by resource id and stores them in the
 * ChildItemViewHolder fields that its bind method fills. unbind nulls both fields so the holder no
 * longer refers to the row's views.
 */
package com.miratec.xhqapp.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class ChildItemViewHolder$$ViewBinder<T extends com.miratec.xhqapp.personal.ChildItemViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A layout without this id, or with a view of another class under it, makes the lookup or
        // cast throw an exception that quotes the field description.
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
        target.subtitleTextView = finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    }

    @Override
    public void unbind(T target) {
        target.titleTextView = null;
        target.subtitleTextView = null;
    }
}
