/*
 * A read-only goods row of the lists that fetchGoods, getCategoryGoods, fetchLabelGoods and
 * searchGoods deliver; price stays a string.
 */
package com.miratec.xhqapp.data;

public class GoodsEntity {
    private String id;
    private String name;
    private String image;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }
}
