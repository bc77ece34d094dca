/*
 * ButterKnife binder for an address row holder. bind finds five required views in the source view
 * by ID and casts each to its field's declared type: four text views and a check box. A missing ID
 * fails the whole bind. unbind clears the same five fields so a discarded holder keeps no views
 * alive.
 */
package com.miratec.xhqapp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddressRecyclerViewAdapter$ItemViewHolder$$ViewBinder<T extends AddressRecyclerViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
        target.nameAndPhoneTextView = finder.castView(view, R.id.nameAndPhoneTextView, "field 'nameAndPhoneTextView'");
        view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
        target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
        view = finder.findRequiredView(source, R.id.modifyTextView, "field 'modifyTextView'");
        target.modifyTextView = finder.castView(view, R.id.modifyTextView, "field 'modifyTextView'");
        view = finder.findRequiredView(source, R.id.deleteTextView, "field 'deleteTextView'");
        target.deleteTextView = finder.castView(view, R.id.deleteTextView, "field 'deleteTextView'");
        // The found view is cast to the field's CheckBox type, so a view of another type under
        // this ID fails at bind time.
        view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
        target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    }

    @Override public void unbind(T target) {
        target.nameAndPhoneTextView = null;
        target.addressTextView = null;
        target.modifyTextView = null;
        target.deleteTextView = null;
        target.checkBox = null;
    }
}
