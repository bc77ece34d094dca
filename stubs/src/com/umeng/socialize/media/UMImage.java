// Stand-in for Umeng share's image media (Umeng share is not served by any registry). The
// stand-in shares nothing, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
