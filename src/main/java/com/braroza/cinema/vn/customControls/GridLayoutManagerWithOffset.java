package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * smoothScrollToPosition always builds a GridOffsetSmoothScroller with zero offset and speed factor 1.
 */
public class GridLayoutManagerWithOffset extends GridLayoutManager {

    /**
     * Smooth scroller that shifts the final position by a pixel offset and scales the scroll speed.
     */
    public class GridOffsetSmoothScroller extends LinearSmoothScroller {
        public int offset = 0;
        public float scale;

        public GridOffsetSmoothScroller(Context context, int offset, float linearSpeed) {
            super(context);
            // linearSpeed multiplies the value from calculateSpeedPerPixel, so 2 doubles what
            // calculateTimeForScrolling and calculateTimeForDeceleration return for the same distance.
            scale = this.calculateSpeedPerPixel(context.getResources().getDisplayMetrics()) * linearSpeed;
            this.offset = offset;
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            int dx = super.calculateDxToMakeVisible(view, snapPreference);
            if (this.offset != 0) {
                dx -= this.offset;
            }

            return dx;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // Offset pixels are subtracted from the super.calculateDyToMakeVisible result: 200 with
            // offset 48 gives 152.
            // Zero leaves it unchanged.
            int dy = super.calculateDyToMakeVisible(view, snapPreference);
            if (this.offset != 0) {
                dy -= this.offset;
            }

            return dy;
        }

        @Override
        public int getVerticalSnapPreference() {
            return -1;
        }

        @Override
        public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            super.onTargetFound(targetView, state, action);
        }

        // Deceleration time derived from the linear scrolling time.
        @Override
        public int calculateTimeForDeceleration(int dx) {
            // This builds on the rounded calculateTimeForScrolling value. With |dx| 100 and scale
            // 0.5, calculateTimeForScrolling gives 50 and this gives ceil(50 / .3356) = 149.
            return (int) Math.ceil(((int) Math.ceil(Math.abs(dx) * scale)) / .3356);
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            return (int) Math.ceil(Math.abs(dx) * scale);
        }
    }

    protected GridLayoutManagerWithOffset() {
        super(null, 1);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new GridOffsetSmoothScroller(recyclerView.getContext(), 0, 1);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }

    
}
