/*
 * Measures an auto-fitting text view as a square whose side is the larger of its normal measured
 * width and height, unless isSquare is turned off.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class SquareAutoFitTextView extends AutofitTextView {
    public boolean isSquare;

    public SquareAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isSquare = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use the larger side for both dimensions
        if (isSquare) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            // A measured 120 by 80 becomes 120 by 120.
            final int size = Math.max(width, height);
            setMeasuredDimension(size, size);
        }
    }

    public void setIsSquare(boolean value) {
        // Takes effect at the next measure pass, because the setter does not request a layout.
        isSquare = value;
    }
}
