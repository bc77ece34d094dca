/*
 * Read-only detail row: a date, totalprice and price as strings, and a profile that callers
 * null-check before reading.
 */
package com.miratec.xhqapp.data;

/**
 * A row of get_sales_detail / get_reward_detail; wx_info may be missing.
 */
public class SecondaryDetailEntity {
    private WxInfoEntity wx_info;
    private String date;
    private String totalprice;
    private String price;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getDate() {
        return date;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getPrice() {
        return price;
    }
}
