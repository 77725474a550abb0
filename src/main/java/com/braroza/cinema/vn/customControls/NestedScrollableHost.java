/*
 * Lets a single scrollable child decide whether its ViewPager2 ancestors may take over a drag.
 * onInterceptTouchEvent passes each event to handleTouchEvent, which finds every ViewPager2 above
 * this view and acts only for those whose axis the child can scroll along in some direction. On
 * ACTION_DOWN it stores the touch point in lastTouchX and lastTouchY and blocks interception by
 * the direct parent. Each later ACTION_MOVE goes to handleTouchMove, which measures against that
 * stored point, so moves depend on an earlier down.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class NestedScrollableHost extends FrameLayout {
    /**
     * Only the view at index 0 is consulted; with no children this is null and every scroll check
     * reports false.
     */
    private View getChild() {
        return this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    public float lastTouchX;
    public float lastTouchY;

    public final int touchSlop;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns all ancestor [ViewPager2]s of this view.
     */
    private List getAncestorViewPagers() {
        // Walks parent links until one is not a View, collecting pagers from nearest to farthest.
        List ancestorViewPagers = new ArrayList<>();
        ViewParent parent = this.getParent();
        View ancestor = parent instanceof View ? (View) parent : null;
        while (ancestor != null) {
            if (ancestor instanceof ViewPager2) {
                ancestorViewPagers.add(ancestor);
            }
            parent = ancestor.getParent();
            ancestor = parent instanceof View ? (View) parent : null;
        }
        return ancestorViewPagers;
    }

    /**
     * Returns true if the child view can scroll in the given direction
     */
    public final boolean canScrollInOrientation(int orientation, float direction) {
        // The sign is flipped so a finger moving right or down asks whether content can scroll
        // left or up: a delta of 12.5 becomes -1.
        int scrollDirection = -(int) Math.signum(direction);
        View child = getChild();
        boolean canScroll;
        switch (orientation) {
            case 0:
                if (child != null) {
                    canScroll = child.canScrollHorizontally(scrollDirection);
                } else {
                    canScroll = false;
                }
                break;
            case 1:
                if (child != null) {
                    canScroll = child.canScrollVertically(scrollDirection);
                } else {
                    canScroll = false;
                }
                break;
            default:
                // ViewPager2 orientations are 0 for horizontal and 1 for vertical; anything else
                // ends here.
                throw new IllegalArgumentException("Unknown scroll orientation");
        }
        return canScroll;
    }

    public final void handleTouchMove(MotionEvent event, int orientation) {
        float dx = event.getX() - this.lastTouchX;
        float dy = event.getY() - this.lastTouchY;
        boolean isVpHorizontal = (orientation == ViewPager2.ORIENTATION_HORIZONTAL);
        // Movement along the pager's own axis counts half as much
        float ab = Math.abs(dx) * ((isVpHorizontal) ? .5f : 1);
        // With a horizontal pager and slop 16, dx 20 and dy 5 weigh 10 and 5, both within slop, so
        // nothing changes.
        float ba = Math.abs(dy) * ((isVpHorizontal) ? 1 : .5f);
        float slop = (float) this.touchSlop;
        if (ab <= slop && ba <= slop) {
        } else {
            // True when the dominant movement runs across the pager's axis, which hands the drag
            // back to the parent chain.
            if (isVpHorizontal == (ba > ab)) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                float delta;
                if (isVpHorizontal) {
                    delta = dx;
                } else {
                    delta = dy;
                }
                // Along the pager's axis, interception stays blocked only while the child can
                // still scroll that way.
                this.getParent().requestDisallowInterceptTouchEvent(this.canScrollInOrientation(orientation, delta));
            }
        }
    }

    public final void handleTouchEvent(MotionEvent event) {
        List viewPagers = this.getAncestorViewPagers();
        for (Object vp : viewPagers) {
            int vpOrientation = ((ViewPager2) vp).getOrientation();
            // Probing both directions skips pagers whose axis the child cannot scroll along at
            // all.
            if (this.canScrollInOrientation(vpOrientation, -1.0F) || this.canScrollInOrientation(vpOrientation, 1.0F)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    this.handleTouchMove(event, vpOrientation);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Throwable from the handling is dropped so the default interception below still runs.
        try {
            handleTouchEvent(ev);
        } catch (Throwable e) {
        }

        // The return value is always the superclass's; this class acts only through the disallow
        // requests.
        return super.onInterceptTouchEvent(ev);
    }

}
