package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearLayoutManagerWithOffset extends LinearLayoutManager {
    /**
     * Kept so the smoothScrollTo methods, which receive no RecyclerView, can still build
     * scrollers.
     */
    public Context context;

    public LinearLayoutManagerWithOffset(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Smooth scroller that shifts the final position by a pixel offset and scales the scroll speed.
     */
    public class LinearOffsetSmoothScroller extends LinearSmoothScroller {
        public int offset = 0;
        public float scale;

        public LinearOffsetSmoothScroller(Context context, int offset, float linearSpeed) {
            super(context);
            // linearSpeed multiplies the value from calculateSpeedPerPixel, so 2 doubles what the
            // scrolling and deceleration times are for the same distance.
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
            // Offset pixels are subtracted from the super result: 200 with offset 48 gives 152.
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
            // With |dx| 100 and scale 0.5, calculateTimeForScrolling gives 50 and this gives ceil(50 / .3356) = 149.
            return (int) Math.ceil(((int) Math.ceil(Math.abs(dx) * scale)) / .3356);
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            return (int) Math.ceil(Math.abs(dx) * scale);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearOffsetSmoothScroller(recyclerView.getContext(), 0, 1);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }

    /**
     * Same as smoothScrollToPosition but callable without a RecyclerView, with offset 0 and speed factor 1.
     */
    public void smoothScrollTo(int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearOffsetSmoothScroller(context, 0, (float) 1);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
    /**
     * scale is a speed factor, not pixels: 0.5 halves the scrolling time for every distance.
     */
    public void smoothScrollToWithScale(int position, float scale) {
        RecyclerView.SmoothScroller smoothScroller = new LinearOffsetSmoothScroller(context, 0, scale);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
    public void smoothScrollToWithOffset(int position, int offset) {
        RecyclerView.SmoothScroller smoothScroller = new LinearOffsetSmoothScroller(context, offset, (float) 1);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
    public void smoothScrollToWithOffsetAndScale(int position, int offset, float scale) {
        RecyclerView.SmoothScroller smoothScroller = new LinearOffsetSmoothScroller(context, offset, scale);
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
}
