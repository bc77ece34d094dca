/*
 * A banner record read from JSON: its image and target url.
 */
package com.miratec.xhqapp.data;

public class BannerEntity {
    private String url;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
