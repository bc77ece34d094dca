/*
 * Read-only share payload with title, URL, picture and text strings; each is null when the reply
 * omits its key.
 */
package com.miratec.xhqapp.data;

public class ShareInfoEntity {
    private String share_title;
    private String share_url;
    private String share_pic;
    private String share_content;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getShare_content() {
        return share_content;
    }
}
