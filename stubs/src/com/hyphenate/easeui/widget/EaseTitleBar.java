// Stand-in for EaseUI's title bar (the project's EaseUI module is not served by any registry): a
// left button, a centred title and a right button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a row at least 48dp high: a 48dp-square left button, a title that takes the remaining
 * width, and a 48dp-square right button. The XML attributes go only to LinearLayout, and no title
 * or images are read from them.
 */
public class EaseTitleBar extends LinearLayout {
    private FrameLayout leftLayout;
    private ImageView leftImage;
    private TextView titleView;
    private FrameLayout rightLayout;
    private ImageView rightImage;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);

        leftLayout = new FrameLayout(context);
        leftImage = new ImageView(context);
        leftLayout.addView(leftImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        addView(leftLayout, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightLayout = new FrameLayout(context);
        rightImage = new ImageView(context);
        rightLayout.addView(rightImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        addView(rightLayout, new LayoutParams(size, size));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public View getRightLayout() {
        return rightLayout;
    }
}
