/*
 * Maps a rectangle from a view's local coordinates into an ancestor's by building one matrix from
 * positions, parent scroll offsets and view transforms up the parent chain. getViewBoundsInRoot
 * starts from the view's full size and passes it to mapRectToRoot, which fills a per-thread Matrix
 * through concatMatrixToRoot, maps a per-thread RectF with it and rounds the result back into the
 * caller's Rect.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewTransforms {

    /**
     * Per-thread scratch objects, so each thread allocates them once and calls on different
     * threads never share one.
     */
    public static final ThreadLocal<Matrix> matrixLocal = new ThreadLocal<>();
    public static final ThreadLocal<RectF> rectLocal = new ThreadLocal<>();

    /** Maps rect from the view's coordinates into the root's, rounding to whole pixels. */
    public static void mapRectToRoot(ViewGroup root, View view, Rect rect) {
        Matrix m = matrixLocal.get();
        if (m == null) {
            m = new Matrix();
            matrixLocal.set(m);
        } else {
            // The reused matrix still holds the last call's transform, and concatMatrixToRoot only
            // multiplies into it.
            m.reset();
        }
        concatMatrixToRoot(root, view, m);
        RectF rectF = rectLocal.get();
        if (rectF == null) {
            rectF = new RectF();
            rectLocal.set(rectF);
        }
        rectF.set(rect);
        m.mapRect(rectF);
        // Adding 0.5 before the int cast rounds non-negative edges to the nearest pixel: 2.4
        // becomes 2 and 2.6 becomes 3.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    /**
     * Recurses to the topmost ancestor below root first, so each pre-multiply applies this view's
     * transform, then its offset, then the parent's scroll, then the parent's chain. Example: a
     * view at left 10 in a parent at left 20 scrolled by 5 maps x 0 to 25. The root's own position
     * and scroll are never added, and the walk also stops at a parent that is not a View.
     */
    public static void concatMatrixToRoot(ViewParent root, View view, Matrix matrix) {
        final ViewParent parent = view.getParent();
        if (parent instanceof View && parent != root) {
            final View parentView = (View) parent;
            concatMatrixToRoot(root, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        // An identity matrix would not change the result, so the multiply is skipped.
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }

    public static void getViewBoundsInRoot(ViewGroup root, View view, Rect rect) {
        rect.set(0, 0, view.getWidth() , view.getHeight());
        mapRectToRoot(root, view, rect);
    }
}
