/*
 * Pull-to-refresh container that inserts a header of zero height as child 0, so the content from
 * the layout becomes child 1. onInterceptTouchEvent records where a gesture starts. Once the
 * gesture moves down past the touch slop while the content cannot scroll up, it sets pulling and
 * takes over the gesture. onTouchEvent then sizes the header to half the finger distance and, on
 * release, either starts a refresh or closes the header. The refreshing flag blocks new pulls
 * until stopRefresh is called.
 */
package com.miratec.soiree.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull to refresh around one content view (its child in the layout). Pulled down while the content
 * is at its top, an XRefreshViewHeader opens above it; let go past the header's height, the header
 * spins and the listener's onRefresh() runs until stopRefresh().
 */
public class XRefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private final XRefreshViewHeader header;
    private final int refreshHeight;
    private final int touchSlop;
    private RefreshListener listener;
    private boolean pullRefreshEnable = true;
    private boolean autoRefresh;
    private boolean moveForHorizontal;
    private boolean refreshing;
    private boolean pulling;
    private float downX;
    private float downY;
    private long lastRefreshTime;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new XRefreshViewHeader(context);
        // 60 dp in pixels, e.g. 180 px at density 3; it is both the header height while refreshing
        // and the pull needed to start a refresh.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Refresh once as soon as the view is shown. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** Let mostly sideways drags go to the content instead of starting a pull. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setXRefreshViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoRefresh is not cleared here, so it applies on each attach.
        if (autoRefresh) {
            startRefresh();
        }
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // The time is recorded only when a refresh was running, but the header is closed in
            // either case.
            lastRefreshTime = System.currentTimeMillis();
            header.finishGifLoading();
            header.setRefreshTime(lastRefreshTime);
        }
        setHeaderHeight(0);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        header.startGifLoading();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        if (height > 0) {
            header.show();
            header.onMove(height, height, refreshHeight);
        } else {
            header.hide();
        }
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go to the content untouched.
        if (!isEnabled() || !pullRefreshEnable || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean sideways = moveForHorizontal && Math.abs(dx) > Math.abs(dy);
                View content = content();
                // canScrollVertically(-1) false means the content is already at its top; a missing
                // content counts as being at the top.
                if (!sideways && dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    pulling = true;
                    header.resetGifLoading();
                }
                break;
        }
        // Once pulling is set it stays true for the rest of the gesture, and returning true takes
        // the gesture away from the content.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached without onInterceptTouchEvent when the content takes no touches.
        if (!pulling && !onInterceptTouchEvent(ev)) {
            // Claiming the down keeps the following moves coming here, so a pull can still start
            // over content that ignores touches.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        // Half the finger travel: a 400 px drag gives 200 px, which at density 3 passes the 180 px
        // threshold; a 300 px drag gives 150 px and the header closes.
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancel never refreshes, however far the pull went.
                if (offset >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }
}
