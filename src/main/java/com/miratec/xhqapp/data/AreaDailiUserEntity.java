package com.miratec.xhqapp.data;

/**
 * A row of the get_area_daili_user ranking.
 */
public class AreaDailiUserEntity {
    private WxInfoEntity wx_info;
    private String area;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getArea() {
        return area;
    }
}
