package com.miratec.xhqapp.data;

/**
 * A row inside an expandable group of the personal / area agent lists.
 */
public class ChildItem {
    private String title;
    private String subtitle;

    public ChildItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
