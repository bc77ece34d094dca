// Stand-in for Umeng share's web-page media (Umeng share is not served by any registry). The
// stand-in shares nothing, so the page's details are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
