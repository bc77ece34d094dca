package com.miratec.xhqapp.data;

/**
 * A row of the user_extension_list ranking.
 */
public class UserExtensionEntity {
    private WxInfoEntity wx_info;
    private String l_id;

    public WxInfoEntity getWx_info() {
        return wx_info;
    }

    public String getL_id() {
        return l_id;
    }
}
