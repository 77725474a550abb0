package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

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
    public class LinearOffsetSmoothScroller extends l {
        public int offset = 0;
        public float scale;

        public LinearOffsetSmoothScroller(Context context, int offset, float linearSpeed) {
            super(context);
            // linearSpeed multiplies the value from v, so 2 doubles what x and w return for the
            // same distance.
            scale = this.v(context.getResources().getDisplayMetrics()) * linearSpeed;
            this.offset = offset;
        }

        @Override
        public int t(View view, int snapPreference) {
            int dx = super.u(view, snapPreference);
            if (this.offset != 0) {
                dx -= this.offset;
            }

            return dx;
        }

        @Override
        public int u(View view, int snapPreference) {
            // Offset pixels are subtracted from the super.u result: 200 with offset 48 gives 152.
            int dy = super.u(view, snapPreference);
            if (this.offset != 0) {
                dy -= this.offset;
            }

            return dy;
        }

        @Override
        public int B() {
            return -1;
        }

        @Override
        public void o(View targetView, RecyclerView.z state, RecyclerView.y.a_2 action) {
            super.o(targetView, state, action);
        }

        // Deceleration time derived from the linear scrolling time.
        @Override
        public int w(int dx) {
            // With |dx| 100 and scale 0.5, x gives 50 and this gives ceil(50 / .3356) = 149.
            return (int) Math.ceil(((int) Math.ceil(Math.abs(dx) * scale)) / .3356);
        }

        @Override
        public int x(int dx) {
            return (int) Math.ceil(Math.abs(dx) * scale);
        }
    }

    @Override
    public void I1(RecyclerView recyclerView, RecyclerView.z state, int position) {
        RecyclerView.y smoothScroller = new LinearOffsetSmoothScroller(recyclerView.getContext(), 0, 1);
        smoothScroller.p(position);
        this.J1(smoothScroller);
    }

    /**
     * Same as I1 but callable without a RecyclerView, with offset 0 and speed factor 1.
     */
    public void smoothScrollTo(int position) {
        RecyclerView.y smoothScroller = new LinearOffsetSmoothScroller(context, 0, (float) 1);
        smoothScroller.p(position);
        this.J1(smoothScroller);
    }
    /**
     * scale is a speed factor, not pixels: 0.5 halves what x returns for every distance.
     */
    public void smoothScrollToWithScale(int position, float scale) {
        RecyclerView.y smoothScroller = new LinearOffsetSmoothScroller(context, 0, scale);
        smoothScroller.p(position);
        this.J1(smoothScroller);
    }
    public void smoothScrollToWithOffset(int position, int offset) {
        RecyclerView.y smoothScroller = new LinearOffsetSmoothScroller(context, offset, (float) 1);
        smoothScroller.p(position);
        this.J1(smoothScroller);
    }
    public void smoothScrollToWithOffsetAndScale(int position, int offset, float scale) {
        RecyclerView.y smoothScroller = new LinearOffsetSmoothScroller(context, offset, scale);
        smoothScroller.p(position);
        this.J1(smoothScroller);
    }
}
