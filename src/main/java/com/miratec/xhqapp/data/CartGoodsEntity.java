/*
 * Gson model of a cart row that keeps every value as a String, including count, price and flags,
 * so callers parse numbers themselves.
 */
package com.miratec.xhqapp.data;

/**
 * One cart row; id is the cart row id, goodId the goods id.
 */
public class CartGoodsEntity {
    private String id;
    private String goodId;
    private String goodName;
    private String goodCode;
    /**
     * Null when the reply lacks the key, like every field here.
     */
    private String goodNum;
    private String goodPrice;
    private String goodReg;
    /**
     * isCustom is a String flag, not a boolean, so checks must compare its text.
     */
    private String isCustom;
    private String sortNum;
    private String image;

    public String getId() {
        return id;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public String getGoodNum() {
        return goodNum;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getGoodReg() {
        return goodReg;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getImage() {
        return image;
    }
}
