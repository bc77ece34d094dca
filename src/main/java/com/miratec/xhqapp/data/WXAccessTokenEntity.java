package com.miratec.xhqapp.data;

/**
 * Reply of the WeChat OAuth token exchange (not wrapped in HttpResultEntity).
 */
public class WXAccessTokenEntity {
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
