/*
 * Lets an ImageView be zoomed and panned by switching to a matrix scale type while zoomed and
 * restoring its earlier scale type when the zoom returns to 1. Touches go first to a
 * ScaleGestureDetector, only after enableZoom, and then to a GestureDetector. Pinch and double tap
 * both pass through zoomBy, which keeps the scale field and the zoom matrix in step, while a drag
 * only translates the matrix.
 */
package com.miratec.soiree.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view of the preview pager: once zoom is enabled, pinch or double tap zooms (up to 3x)
 * and a drag moves the zoomed image; a long press calls the long-tap listener.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final Matrix zoom = new Matrix();
    private OnLongClickListener longTapListener;
    private ScaleType fitType;
    private boolean zoomEnabled;
    private float scale = 1f;

    public PhotoView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longTapListener != null) {
                    longTapListener.onLongClick(PhotoView.this);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    // At scale 1 the factor is 2, zooming to 2x around the tap; at any larger
                    // scale the factor is 1/scale, e.g. 2.5 gives 0.4, which brings the target to
                    // 1 and restores the fitted image.
                    zoomBy((scale > 1f ? 1f : 2f) / scale, e.getX(), e.getY());
                }
                return zoomEnabled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // Scroll distances are the previous minus the current position, so they are
                    // negated to move the image with the finger; at scale 1 the drag is ignored.
                    zoom.postTranslate(-dx, -dy);
                    setImageMatrix(zoom);
                }
                return scale > 1f;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void enableZoom() {
        zoomEnabled = true;
    }

    public void setOnLongTapListener(OnLongClickListener listener) {
        longTapListener = listener;
    }

    /** Scales by factor around a point, kept between the fitted size and MAX_SCALE times it. */
    private void zoomBy(float factor, float x, float y) {
        Drawable image = getDrawable();
        if (image == null) {
            return;
        }
        // A pinch of 1.5 at scale 2.5 asks for 3.75 and is clamped to 3, so postScale below uses 3
        // / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (target == 1f) {
            scale = 1f;
            if (fitType != null) {
                setScaleType(fitType);
            }
            return;
        }
        if (scale == 1f) {
            // On leaving scale 1 the current scale type is saved and the matrix is rebuilt to
            // centre the whole image in the view, giving the base that postScale multiplies.
            fitType = getScaleType();
            RectF source = new RectF(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            zoom.setRectToRect(source, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            setScaleType(ScaleType.MATRIX);
        }
        zoom.postScale(target / scale, target / scale, x, y);
        scale = target;
        setImageMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleGestures.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        return true;
    }
}
