/*
 * Read-only promotion counts for one user; extend_num, buy_num and order_num stay strings as sent,
 * next to the WeChat profile.
 */
package com.miratec.xhqapp.data;

/**
 * Promotion counts of one user (get_sales_store / get_level_store).
 */
public class PromotionEntity {
    private WxInfoEntity wx_info;
    private String extend_num;
    private String buy_num;
    private String order_num;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getExtend_num() {
        return extend_num;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public String getOrder_num() {
        return order_num;
    }
}
