package com.miratec.xhqapp.data;

import android.content.Intent;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * A group row of the personal / area agent lists. A row with a click intent opens it instead of
 * expanding its children.
 */
public class ParentItem implements Parent<ChildItem> {
    private String title;
    private String subtitle;
    private Intent clickIntent;
    private List<ChildItem> childList;

    public ParentItem(String title, String subtitle, Intent clickIntent, List<ChildItem> childList) {
        this.title = title;
        this.subtitle = subtitle;
        this.clickIntent = clickIntent;
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Intent getClickIntent() {
        return clickIntent;
    }

    @Override
    public List<ChildItem> getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
