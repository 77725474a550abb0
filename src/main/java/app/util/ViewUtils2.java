/*
 * Routes view transition helpers to one implementation picked once, when the class loads, from the
 * device's SDK level, from ViewUtilsApi29 down to ViewUtilsBase. The static helpers forward to
 * impl, while overlay and window id handles are chosen on each call with API 18 as the cutoff. The
 * two Property objects let animators drive transition alpha and clip bounds through these helpers.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public class ViewUtils2 {

    public static final Property<View, Float> TRANSLATION_ALPHA;
    public static final Property<View, Rect> CLIP_BOUNDS;

    /** The implementation of this class to be used, selected by SDK_INT. */
    public static ViewUtilsBase impl;

    static {
        // Checks run from newest to oldest, so the first match is the newest implementation the
        // device supports. Example: SDK 26 fails the 29 check and gets ViewUtilsApi23.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewUtilsApi29();
        } else if (Build.VERSION.SDK_INT >= 23) {
            impl = new ViewUtilsApi23();
        } else if (Build.VERSION.SDK_INT >= 22) {
            impl = new ViewUtilsApi22();
        } else if (Build.VERSION.SDK_INT >= 21) {
            impl = new ViewUtilsApi21();
        } else if (Build.VERSION.SDK_INT >= 19) {
            impl = new ViewUtilsApi19();
        } else {
            impl = new ViewUtilsBase();
        }

        TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
            @Override
            public Float get(View view) {
                return getTransitionAlpha(view);
            }

            @Override
            public void set(View view, Float alpha) {
                // The Float is unboxed here, so a null alpha throws NullPointerException.
                setTransitionAlpha(view, alpha);
            }
        };
        CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                return ViewSupport.getClipBounds(view);
            }

            @Override
            public void set(View view, Rect clipRect) {
                ViewSupport.setClipBounds(view, clipRect);
            }
        };
    }

    public static ViewOverlayHandle getOverlay(View view) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayApi18(view);
        } else {
            // Before API 18 the overlay comes from ViewOverlayCompat instead of the
            // platform-backed wrapper.
            return ViewOverlayCompat.create(view);
        }
    }

    public static WindowIdHandle getWindowId(View view) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowIdApi18(view);
        } else {
            // Before API 18 the id wraps the window token, which is null while the view is not
            // attached to a window.
            return new WindowIdLegacy(view.getWindowToken());
        }
    }

    /**
     * This and each method below pass their arguments to impl unchanged.
     */
    public static void clearNonTransformAlpha(View v) {
        ViewUtils2.impl.clearNonTransformAlpha(v);
    }

    public static float getTransitionAlpha(View view) {
        return ViewUtils2.impl.getTransitionAlpha(view);
    }

    public static void clearNonTransform(View v) {
        ViewUtils2.impl.clearNonTransform(v);
    }

    public static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        ViewUtils2.impl.setLeftTopRightBottom(v, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        ViewUtils2.impl.setTransitionAlpha(view, alpha);
    }

    public static void setLeft(View v, int left) {
        ViewUtils2.impl.setLeft(v, left);
    }

    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        ViewUtils2.impl.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(View view, Matrix matrix) {
        ViewUtils2.impl.transformMatrixToLocal(view, matrix);
    }
}
