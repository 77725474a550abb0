/*
 * Horizontal scroller that measures its single child once after layout, starts scrolled to the
 * child's middle or to an offset from it, and reports each scroll position relative to that middle
 * through OnWheelListener. Flinging is switched off, so the position changes only while dragging
 * or through scrollTo.
 */
package com.braroza.cinema.vn.customControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class WheelHorizontalScrollView extends HorizontalScrollView {
    public int centerOffset;
    public OnWheelListener onWheelListener;
    public int scrollAdjust;

    public WheelHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener(context);
    }

    public int getMaxWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports 0 when the child is centered; the listener must be set before the first scroll,
        // which the layout listener itself triggers.
        this.onWheelListener.onWheelScrolled(l - this.centerOffset);
    }

    public void setOnWheelInterface(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public void setScrollAdjust(int scrollAdjust) {
        this.scrollAdjust = scrollAdjust;
    }

    public final void setupLayoutListener(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onGlobalLayout() {
                // Removed on its first call, so centerOffset is measured once; the pre-16 call is
                // the older name for the same removal.
                if (Build.VERSION.SDK_INT < 16) {
                    WheelHorizontalScrollView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    WheelHorizontalScrollView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The scrollX that centers the child: a 2000 px child in a 1000 px view gives 500.
                WheelHorizontalScrollView.this.centerOffset = (WheelHorizontalScrollView.this.getChildAt(0).getWidth() / 2) - (WheelHorizontalScrollView.this.getWidth() / 2);
                if (WheelHorizontalScrollView.this.scrollAdjust == 0) {
                    WheelHorizontalScrollView.this.scrollTo(WheelHorizontalScrollView.this.centerOffset, 0);
                    return;
                }
                // scrollAdjust, set before layout, starts the wheel that many pixels away from
                // center.
                int index = WheelHorizontalScrollView.this.centerOffset + WheelHorizontalScrollView.this.scrollAdjust;
                if (index == 0) {// scroll to 1 instead of 0
                    index = 1;
                }
                WheelHorizontalScrollView.this.scrollTo(index, 0);
            }
        });
    }

    /**
     * Returns to the position where onWheelScrolled reports 0.
     */
    public void scrollToCenter() {
        scrollTo(this.centerOffset, 0);
    }

    // Flinging is disabled.
    @Override
    public void fling(int velocity) {
    }

    public interface OnWheelListener {
        void onWheelScrolled(int offset);
    }
}
