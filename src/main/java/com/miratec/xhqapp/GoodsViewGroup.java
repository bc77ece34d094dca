/*
 * Chips are plain TextViews built by addItemViews, each with a click listener that restyles the
 * whole group through chooseItemStyle and then reports its index. onMeasure and onLayout walk the
 * children in the same order with the same gap between chips and between rows and an equivalent
 * wrap test, so the positions laid out match the measured size. Every selection rebuilds each
 * chip's colors with a new rounded background.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out goods spec chips left to right, wrapping onto a new row when one is full. One chip at a
 * time is shown as selected.
 */
public class GoodsViewGroup<T extends TextView> extends ViewGroup {
    /**
     * Receives the zero-based index of the tapped chip, after that chip has been restyled as
     * selected.
     */
    public interface OnGroupItemClickListener {
        void onGroupItemClick(int item);
    }

    private OnGroupItemClickListener groupClickListener;
    /**
     * Gap in pixels both between chips in a row and between rows, converted from 8dp once in the
     * constructor.
     */
    private final int spacing;
    private final int chipPaddingH;
    private final int chipPaddingV;

    public GoodsViewGroup(Context context) {
        this(context, null);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(8);
        chipPaddingH = dp(12);
        chipPaddingV = dp(6);
    }

    /**
     * Multiplies by the screen density and truncates; for example 8dp at density 2.0 gives 16.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the chips with one per item, in order; a tap on chip i selects it and reports i.
     * The callers' mode "TEVMODE" means TextView chips, the only kind there is.
     */
    @SuppressWarnings("unchecked")
    public void addItemViews(List<String> items, String mode) {
        // Old chips and their listeners go first, so indexes start at zero.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // The cast to T is unchecked: every chip is a TextView, whatever T the caller chose.
            T chip = (T) new TextView(getContext());
            chip.setText(items.get(i));
            chip.setPadding(chipPaddingH, chipPaddingV, chipPaddingH, chipPaddingV);
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position = i;
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseItemStyle(position);
                    if (groupClickListener != null) {
                        groupClickListener.onGroupItemClick(position);
                    }
                }
            });
            addView(chip);
        }
        // -1 matches no index, so every new chip starts unselected.
        chooseItemStyle(-1);
    }

    public void setGroupClickListener(OnGroupItemClickListener listener) {
        this.groupClickListener = listener;
    }

    /**
     * Marks the chip at position as selected and every other chip as unselected.
     */
    @SuppressWarnings("unchecked")
    public void chooseItemStyle(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            T chip = (T) getChildAt(i);
            boolean selected = i == position;
            // One drawable per chip, because setColor on a shared drawable would recolor every
            // chip using it.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setColor(ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.colorPageBackground));
            chip.setBackground(background);
            chip.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorTextOnPrimary : R.color.colorTextPrimary));
            chip.setSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps and all chips stay on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRowWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A chip may be at most the row's inner width, and its height is free.
            child.measure(unbounded ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(maxRowWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a chip, so a chip wider than the row still
            // gets a row of its own. Example: inner width 300, row at 250, spacing 16, chip 40
            // gives 306 > 300, so the chip starts a new row.
            if (rowWidth > 0 && !unbounded && rowWidth + spacing + w > maxRowWidth) {
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // The gap is added between chips, not before the first.
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // children the height is just the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        // resolveSize caps the wanted size at an AT_MOST limit and takes the given size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge inside the padding, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same test as in onMeasure, with the left padding and the trailing gap already folded
            // into x.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x ends one gap past the chip, which the wrap test above accounts for.
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
