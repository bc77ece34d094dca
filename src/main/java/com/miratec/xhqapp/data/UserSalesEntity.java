package com.miratec.xhqapp.data;

/**
 * A row of the user_sales_list ranking.
 */
public class UserSalesEntity {
    private WxInfoEntity wx_info;
    private String user_id;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getUser_id() {
        return user_id;
    }
}
