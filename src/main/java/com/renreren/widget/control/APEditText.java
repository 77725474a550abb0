package com.renreren.widget.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import widget.FontResources;
import widget.R;

/**
 * EditText with a configurable font.
 */
public class APEditText extends AppCompatEditText {

    /**
     * Font code last requested through setFont; starts at 0, so a requested value of 0 is skipped
     * as unchanged.
     */
    public int font;

    /**
     * Held in a final field so one callback instance serves every font request made by this view.
     */
    public final ResourcesCompat.FontCallback typefaceListener = new ResourcesCompat.FontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface) {
            setTypeface(typeface);
        }

        // On failure the view keeps whatever typeface it already had.
        @Override
        public void onFontRetrievalFailed(int reason) {
            // Do nothing
        }
    };

    /**
     * Construct the view.
     *
     * @param context The context of the view.
     */
    public APEditText(Context context) {
        this(context, null);
    }

    /**
     * Construct the view.
     *
     * @param context The context of the view.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public APEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    /**
     * Construct the view.
     *
     * @param context  The context of the view.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be
     *                 an attribute resource, whose value will be retrieved from the current
     *                 theme, or an explicit style resource.
     */
    public APEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the typeface attribute from the XML tag, falling back to the default style; the
        // array must be recycled afterwards.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.APEditText, defStyle, 0);

        // A missing typeface attribute resolves to font code 3.
        setFont(array.getInteger(R.styleable.APEditText_typeface, 3));

        array.recycle();
    }

    /**
     * Get the font of the view.
     *
     * @return The font of the view.
     */
    public final int getFont() {
        return font;
    }

    /**
     * Set the font of the view.
     *
     * @param value The new font of the view.
     */
    public final void setFont(int value) {
        // Repeating the current value makes no new font request; in the layout editor nothing is
        // loaded and the field stays unchanged.
        if (font == value || isInEditMode()) return;

        // The typeface is applied asynchronously through typefaceListener, so font changes before
        // the typeface actually arrives.
        ResourcesCompat.getFont(getContext(), FontResources.getFontResId(value), typefaceListener, null);
        font = value;
    }
}
