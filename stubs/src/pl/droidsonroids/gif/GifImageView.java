// Stand-in for android-gif-drawable's GifImageView: the real one decodes GIFs in a native library
// built for Android only (its GifInfoHandle loads it on first use), which a JVM can't load.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The resource is shown as a GifDrawable. */
    @Override
    public void setImageResource(int resId) {
        setImageDrawable(new GifDrawable(getResources(), resId));
    }
}
