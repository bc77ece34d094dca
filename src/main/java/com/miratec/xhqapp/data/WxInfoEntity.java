package com.miratec.xhqapp.data;

/**
 * WeChat profile of a user, nested as wx_info.
 */
public class WxInfoEntity {
    private String headimgurl;
    private String nickname;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }
}
