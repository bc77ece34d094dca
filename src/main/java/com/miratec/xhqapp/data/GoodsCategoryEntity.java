/*
 * A goods category read from JSON: its id and display name.
 */
package com.miratec.xhqapp.data;

public class GoodsCategoryEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
