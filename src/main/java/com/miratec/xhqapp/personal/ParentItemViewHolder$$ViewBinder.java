/*
 * Looks up the title and subtitle text views of a parent row by resource id and stores them in the
 * ParentItemViewHolder fields that its bind writes to. unbind nulls both fields again so the
 * holder stops referring to the views.
 */
package com.miratec.xhqapp.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class ParentItemViewHolder$$ViewBinder<T extends com.miratec.xhqapp.personal.ParentItemViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup throws with the quoted description when the layout lacks the id, so the
        // holder's constructor fails at once instead of a later null field.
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
