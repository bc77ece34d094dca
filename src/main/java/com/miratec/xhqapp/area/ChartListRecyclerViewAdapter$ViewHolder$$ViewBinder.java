/*
 * Butter Knife binder for the chart list row holder: bind looks up the six row views by id and
 * stores them in the holder's fields, and unbind sets the same fields back to null.
 */
package com.miratec.xhqapp.area;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChartListRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends ChartListRecyclerViewAdapter.ViewHolder> 
 implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is required, so inflating a row layout that lacks one of these ids, or has it with
     * another view type, makes binding fail.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        view = (View) finder.findRequiredView(source, R.id.numberTextView, "field 'numberTextView'");
        target.numberTextView = (TextView) finder.castView(view, R.id.numberTextView, "field 'numberTextView'");
        view = (View) finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
        target.iconImageView = (CircleImageView) finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
        view = (View) finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = (TextView) finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
        view = (View) finder.findRequiredView(source, R.id.idTextView, "field 'idTextView'");
        target.idTextView = (TextView) finder.castView(view, R.id.idTextView, "field 'idTextView'");
        view = (View) finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
        target.countTextView = (TextView) finder.castView(view, R.id.countTextView, "field 'countTextView'");
        view = (View) finder.findRequiredView(source, R.id.subtitleTextView, "field 'subtitleTextView'");
        target.subtitleTextView = (TextView) finder.castView(view, R.id.subtitleTextView, "field 'subtitleTextView'");
    }

    /**
     * After unbind, the holder's view fields are null and binding its row again would fail.
     */
    public void unbind(T target){
        target.numberTextView = null;
        target.iconImageView = null;
        target.nameTextView = null;
        target.idTextView = null;
        target.countTextView = null;
        target.subtitleTextView = null;
    }
}
