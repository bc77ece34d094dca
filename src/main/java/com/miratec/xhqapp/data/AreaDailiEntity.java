/*
 * Gson model of the get_area_daili_info record: the agent's id, area, sales and reward totals, and
 * wx_info. Absent numbers read as 0.
 */
package com.miratec.xhqapp.data;

/**
 * The area agent shown in the agent header.
 */
public class AreaDailiEntity {
    private WxInfoEntity wx_info;
    private String id;
    private String area;
    private double sales;
    private double reward;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public double getSales() {
        return sales;
    }

    public double getReward() {
        return reward;
    }
}
