// Stand-in for Fresco's DraweeView (see the Fresco stand-in): an ImageView.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DraweeView extends ImageView {

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
