/*
 * Butter Knife binder that fills ChartActivity's five annotated view fields from the inflated
 * layout and clears them again in unbind.
 */
package com.miratec.xhqapp.area;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ChartActivity$$ViewBinder<T extends ChartActivity> 
 implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails when an id is missing from the source, and castView fails when the
     * view has another type, so layout and field types must match.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        view = (View) finder.findRequiredView(source, R.id.radioButton1, "field 'radioButton1'");
        target.radioButton1 = (RadioButton) finder.castView(view, R.id.radioButton1, "field 'radioButton1'");
        view = (View) finder.findRequiredView(source, R.id.radioButton2, "field 'radioButton2'");
        target.radioButton2 = (RadioButton) finder.castView(view, R.id.radioButton2, "field 'radioButton2'");
        view = (View) finder.findRequiredView(source, R.id.segmented, "field 'segmented'");
        target.segmented = (SegmentedGroup) finder.castView(view, R.id.segmented, "field 'segmented'");
        view = (View) finder.findRequiredView(source, R.id.dateSpinner, "field 'dateSpinner'");
        target.dateSpinner = (Spinner) finder.castView(view, R.id.dateSpinner, "field 'dateSpinner'");
        view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    /**
     * After this runs, the activity's view fields are null and must not be used.
     */
    public void unbind(T target){
        target.radioButton1 = null;
        target.radioButton2 = null;
        target.segmented = null;
        target.dateSpinner = null;
        target.recyclerView = null;
    }
}
