// Stand-in for Fresco's SimpleDraweeView (see the Fresco stand-in): setImageURI loads the image at
// that address through Universal Image Loader, which the app sets up at its start.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends DraweeView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
    }
}
