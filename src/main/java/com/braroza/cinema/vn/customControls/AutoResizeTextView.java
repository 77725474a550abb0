package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * Text view that shrinks its text to fit its width, never above the size set on it.
 */
public class AutoResizeTextView extends AutofitTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * factor is the step of the size search, as a share of the size (0.1 = within 10%); with grow
     * the text may also be enlarged up to twice the size set, else the set size is the largest.
     */
    public void setResizeFactor(float factor, boolean grow) {
        setPrecision(factor);
        if (grow) {
            // This doubles the pixel size as it is at call time, so 16px text gets a 32px ceiling.
            // Set the text size before calling.
            setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize() * 2);
        }
    }
}
