/*
 * Result of login, loginPhone and saveWxInfo: the user id, its token and erweima.
 */
package com.miratec.xhqapp.data;

public class LoginEntity {
    private String id;
    private String token;
    private String erweima;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getErweima() {
        return erweima;
    }
}
