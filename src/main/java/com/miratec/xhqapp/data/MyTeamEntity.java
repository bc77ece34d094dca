/*
 * Read-only team member row: WeChat profile, id, lower_num and lower_member_num as strings, and
 * sales and lower_sales as doubles ready for arithmetic.
 */
package com.miratec.xhqapp.data;

/**
 * A member row of get_team_info.
 */
public class MyTeamEntity {
    private WxInfoEntity wx_info;
    private String id;
    private String lower_num;
    private double sales;
    private String lower_member_num;
    private double lower_sales;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getId() {
        return id;
    }

    public String getLower_num() {
        return lower_num;
    }

    public double getSales() {
        return sales;
    }

    public String getLower_member_num() {
        return lower_member_num;
    }

    public double getLower_sales() {
        return lower_sales;
    }
}
