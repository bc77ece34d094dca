/*
 * ButterKnife binder for a footer holder. bind looks up nameAndPhoneTextView and actionTextView in
 * the source view and casts each into the holder's field, failing if either is absent. unbind
 * nulls both fields so the holder keeps no view references.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddressRecyclerViewAdapter$FooterViewHolder$$ViewBinder<T extends AddressRecyclerViewAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
        target.nameAndPhoneTextView = finder.castView(view, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
        view = finder.findRequiredView(source, R.id.actionTextView, "field 'actionTextView'");
        target.actionTextView = finder.castView(view, R.id.actionTextView, "field 'actionTextView'");
    }

    @Override public void unbind(T target) {
        target.nameAndPhoneTextView = null;
        target.actionTextView = null;
    }
}
