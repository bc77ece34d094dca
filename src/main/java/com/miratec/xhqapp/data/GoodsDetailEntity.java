/*
 * Carries one goods item as AppClient.fetchGoodsDetail delivers it. Only price has a setter, so
 * price is the one value code here can change after parsing.
 */
package com.miratec.xhqapp.data;

public class GoodsDetailEntity {
    private String id;
    private String name;
    /**
     * HTML body of the detail page.
     */
    private String detail;
    private String image;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
