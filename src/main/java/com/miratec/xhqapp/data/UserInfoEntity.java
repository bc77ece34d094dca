package com.miratec.xhqapp.data;

/**
 * Reply of get_user_info. member is "1" for a member; sales may be missing; balance is what the user
 * can still cash out.
 */
public class UserInfoEntity {
    private String id;
    private WxInfoEntity wx_info;
    private String member;
    private String referee;
    private String sales;
    private double reward;
    private String jifen;
    private double balance;

    public String getId() {
        return id;
    }

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getMember() {
        return member;
    }

    public String getReferee() {
        return referee;
    }

    public String getSales() {
        return sales;
    }

    public double getReward() {
        return reward;
    }

    public String getJifen() {
        return jifen;
    }

    public double getBalance() {
        return balance;
    }
}
