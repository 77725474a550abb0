/*
 * Scales an image to cover the view and, once startPanning is called, slides it left over six
 * seconds at a steady rate by rewriting the image matrix on each animation frame. Detaching the
 * view cancels the running animation.
 */
package com.braroza.cinema.vn.customControls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that fills the view's height and slowly pans across the part of its width that does not fit.
 */
public class PanningView extends AppCompatImageView {
    private static final long PANNING_DURATION = 6000L;
    private ValueAnimator animator;

    public PanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix set in panTo takes effect only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDrawable(int resId) {
        setImageResource(resId);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void startPanning() {
        // Cancelling first keeps a repeated call from leaving two animators writing the same
        // matrix.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(PANNING_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> panTo((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void panTo(float fraction) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the image cover both sides: a 400x200 image in a 300x300 view
        // gets 1.5, so it is 600 wide and overflows by 300, and fraction 0.5 shifts it 150 px
        // left.
        float scale = Math.max((float) getHeight() / drawable.getIntrinsicHeight(), (float) getWidth() / drawable.getIntrinsicWidth());
        float overflow = drawable.getIntrinsicWidth() * scale - getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-overflow * fraction, 0f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
