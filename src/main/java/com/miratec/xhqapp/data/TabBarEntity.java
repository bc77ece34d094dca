package com.miratec.xhqapp.data;

/**
 * A pager tab: its title and the category its page lists.
 */
public class TabBarEntity {
    private String title;
    private String category;

    public TabBarEntity(String title, String category) {
        this.title = title;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }
}
