package com.miratec.xhqapp.data;

/**
 * A card (coupon) of the user. ftime is the expiry time in epoch seconds; zhekou is the amount a
 * goods card takes off its order line.
 */
public class MyCardEntity {
    private String id;
    private String title;
    private String price;
    private String type;
    private String condition;
    private String ftime;
    private String zhekou;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    public String getFtime() {
        return ftime;
    }

    public String getZhekou() {
        return zhekou;
    }
}
