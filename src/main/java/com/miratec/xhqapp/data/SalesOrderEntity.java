/*
 * Read-only sales order row: user_id, orderid and two amounts, totalprice and price, all kept as
 * strings, so callers parse them before any arithmetic.
 */
package com.miratec.xhqapp.data;

/**
 * A sales order row; wx_info may be missing.
 */
public class SalesOrderEntity {
    private WxInfoEntity wx_info;
    private String user_id;
    private String totalprice;
    private String price;
    private String orderid;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderid() {
        return orderid;
    }
}
