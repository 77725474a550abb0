/*
 * Turns a press on a source view into touches forwarded to a popup's list. A down posts delayed
 * callbacks. A drag past the view's bounds plus touch slop starts forwarding, and so can the
 * long-press callback through startForwarding. While forwarding, onTouch sends each event through
 * forwardEvent, which maps it into the list's coordinates, until the list stops handling it or an
 * up or cancel arrives. Subclasses supply the popup and decide in onForwardingStarted whether
 * forwarding may begin.
 */
package app.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener
{
    public Runnable disallowInterceptRunnable;
    public Runnable longPressRunnable;
    public boolean forwarding;
    public int activePointerId;
    /**
     * Scratch buffer shared by toGlobal and toLocal and overwritten on each call.
     */
    public final int[] screenOffset = new int[2];
    public final View view;
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;

    public ForwardingTouchListener(final View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // The long-press delay is derived from this: a tap timeout of 100 ms and a long press
        // timeout of 500 ms give (100 + 500) / 2 = 300 ms.
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Halfway between the tap timeout and the long press timeout
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract ShowablePopup getPopup();

    public abstract boolean onForwardingStarted();

    @Override
    public void onViewAttachedToWindow(final View view) {
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
        // Detaching ends any forwarding and removes the pending disallow-intercept callback.
        this.forwarding = false;
        this.activePointerId = -1;
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // While forwarding, it continues as long as forwardEvent returns true; otherwise
        // dismissPopup runs and, since it returns true, forwarding ends.
        final boolean wasForwarding = this.forwarding;
        final boolean forwarding;
        if (wasForwarding) {
            forwarding = this.forwardEvent(motionEvent) || !this.dismissPopup();
        } else {
            forwarding = this.onTouchDown(motionEvent) && this.onForwardingStarted();
            if (forwarding) {
                // Cancel the gesture the source view was tracking
                final long uptimeMillis = SystemClock.uptimeMillis();
                final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                this.view.onTouchEvent(obtain);
                obtain.recycle();
            }
        }
        this.forwarding = forwarding;
        // The event that ends forwarding is still consumed, because wasForwarding keeps the result
        // true.
        return forwarding || wasForwarding;
    }

    public final void cancelRunnables() {
        if (this.longPressRunnable != null) {
            this.view.removeCallbacks(this.longPressRunnable);
        }
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    /**
     * Run by the long-press callback. It proceeds only while the view is enabled and not
     * long-clickable and onForwardingStarted agrees. It then blocks parent interception, sends the
     * view a cancel event and sets forwarding, so the next onTouch goes to forwardEvent.
     */
    public void startForwarding() {
        this.cancelRunnables();
        final View view = this.view;
        if (view.isEnabled() && !view.isLongClickable() && this.onForwardingStarted()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            final long uptimeMillis = SystemClock.uptimeMillis();
            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            view.onTouchEvent(obtain);
            obtain.recycle();
            this.forwarding = true;
        }
    }

    public boolean dismissPopup() {
        final ShowablePopup popup = this.getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    /**
     * Works on a history-free copy, so the caller's event is not moved. The copy is shifted to
     * screen coordinates, then into the list's, and passed on with the stored pointer id. Returns
     * true only when a showing popup's visible list handled an event that is not an up or cancel.
     * The list view must be a PopupListView, or the cast throws.
     */
    public final boolean forwardEvent(final MotionEvent motionEvent) {
        final View view = this.view;
        final ShowablePopup popup = this.getPopup();
        boolean keepForwarding = false;
        if (popup != null && popup.isShowing()) {
            final PopupListView listView = (PopupListView) popup.getListView();
            if (listView != null && listView.isShown()) {
                final MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
                toGlobal(view, obtainNoHistory);
                toLocal(listView, obtainNoHistory);
                final boolean handled = listView.onForwardedEvent(obtainNoHistory, this.activePointerId);
                obtainNoHistory.recycle();
                final int actionMasked = motionEvent.getActionMasked();
                // Forwarding ends with an up or cancel event
                if (handled && actionMasked != 1 && actionMasked != 3) {
                    keepForwarding = true;
                }
            }
        }
        return keepForwarding;
    }

    /**
     * Action values follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. A down records the first
     * pointer id, posts the two callbacks after tapTimeout and longPressTimeout, and returns
     * false. A move returns true only when the active pointer is outside the view plus touchSlop.
     * Up and cancel remove the callbacks.
     */
    public final boolean onTouchDown(final MotionEvent motionEvent) {
        final View view = this.view;
        if (!view.isEnabled()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            default: {
                return false;
            }
            case 2: {
                final int index = motionEvent.findPointerIndex(this.activePointerId);
                if (index < 0) {
                    return false;
                }
                if (isInsideView(view, motionEvent.getX(index), motionEvent.getY(index), this.touchSlop)) {
                    return false;
                }
                this.cancelRunnables();
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case 3:
            case 1: {
                this.cancelRunnables();
                return false;
            }
            case 0: {
                this.activePointerId = motionEvent.getPointerId(0);
                if (this.disallowInterceptRunnable == null) {
                    this.disallowInterceptRunnable = new DisallowInterceptRunnable();
                }
                view.postDelayed(this.disallowInterceptRunnable, this.tapTimeout);
                if (this.longPressRunnable == null) {
                    this.longPressRunnable = new LongPressRunnable();
                }
                view.postDelayed(this.longPressRunnable, this.longPressTimeout);
                return false;
            }
        }
    }

    /**
     * Tests view-local coordinates against the view's size widened by n3 on each side; for a view
     * 200 wide and n3 = 8, x from -8 up to but not including 208 counts as inside.
     */
    public static boolean isInsideView(final View view, final float n, final float n2, final float n3) {
        return n >= -n3 && n2 >= -n3 && n < view.getRight() - view.getLeft() + n3 && n2 < view.getBottom() - view.getTop() + n3;
    }

    /**
     * Adds the view's screen position, and toLocal subtracts another view's. With the source at
     * (50, 100), an event at (10, 20) becomes (60, 120), and a list at (40, 300) then sees (20,
     * -180).
     */
    public final boolean toGlobal(final View view, final MotionEvent motionEvent) {
        final int[] screenOffset = this.screenOffset;
        view.getLocationOnScreen(screenOffset);
        motionEvent.offsetLocation(screenOffset[0], screenOffset[1]);
        return true;
    }

    public final boolean toLocal(final View view, final MotionEvent motionEvent) {
        final int[] screenOffset = this.screenOffset;
        view.getLocationOnScreen(screenOffset);
        motionEvent.offsetLocation(-screenOffset[0], -screenOffset[1]);
        return true;
    }

    public class LongPressRunnable implements Runnable
    {
        @Override
        public void run() {
            ForwardingTouchListener.this.startForwarding();
        }
    }

    public class DisallowInterceptRunnable implements Runnable
    {
        @Override
        public void run() {
            final ViewParent parent = ForwardingTouchListener.this.view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
