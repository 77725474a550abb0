package com.renreren.widget.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;

import widget.FontResources;
import widget.R;

/**
 * TextView with a configurable font.
 */
public class APTextView extends AppCompatTextView {

    /**
     * Shared by every instance; it holds no per-view state.
     */
    public static final ThaiTextFormatter formatter = new ThaiTextFormatter();

    public int font;

    public final ResourcesCompat.FontCallback typefaceListener = new ResourcesCompat.FontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface) {
            setTypeface(typeface);
        }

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
    public APTextView(Context context) {
        this(context, null);
    }

    /**
     * Construct the view.
     *
     * @param context The context of the view.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public APTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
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
    public APTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.APTextView, defStyle, 0);

        setFont(array.getInteger(R.styleable.APTextView_typeface, 3));

        array.recycle();
    }

    /**
     * Set the font of the view.
     *
     * @param value The new font of the view.
     */
    public final void setFont(int value) {
        // Repeating the current value makes no new font request; in the layout editor font stays
        // unchanged.
        if (font == value) return;

        if (!isInEditMode()) {
            ResourcesCompat.getFont(getContext(), FontResources.getFontResId(value), typefaceListener, null);
            font = value;
        }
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
     * Sets the text, keeping Thai text from breaking at spaces and hyphens.
     *
     * @param text The text to be set to the view.
     * @param type The type of the text.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text set on the view goes through the formatter, including XML text set during
        // construction.
        super.setText(formatText(text), type);
    }

    /**
     * Called when the layout parameters of the view is measured.
     *
     * @param widthMeasureSpec  The width of the view.
     * @param heightMeasureSpec The height of the view.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyEllipsisLines(getEllipsize());
    }

    public final CharSequence formatText(CharSequence text) {
        return formatter.format(text);
    }

    public final void applyEllipsisLines(TextUtils.TruncateAt ellipsize) {
        // A wrap-content height follows the text, so only a set height caps the lines.
        if (ellipsize == TextUtils.TruncateAt.END && getLayoutParams() != null
                && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Example: 100 px measured height with a 24 px line height caps the view at 4 lines;
            // one line shows at the least.
            setMaxLines(Math.max(1, getMeasuredHeight() / getLineHeight()));
        }
    }

    /**
     * Help to format the text that contains Thai words.
     */
    public static final class ThaiTextFormatter {

        public ThaiTextFormatter() {
        }

        public final CharSequence format(CharSequence text) {
            if (TextUtils.isEmpty(text)) return text;
            // Spanned and other non-String text is returned untouched, so styling is never lost.
            if (!(text instanceof String)) return text;

            // Thai characters other than the baht sign
            Pattern pattern = Pattern.compile("[\\p{InThai}&&[^\\u0e3f]]");
            Matcher matcher = pattern.matcher(text);

            CharSequence cs = text;
            if (matcher.find()) {
                // Spaces become no-break spaces and hyphens non-breaking hyphens so Thai text does
                // not wrap at them.
                cs = new Regex(" ").replace(cs, "\u00a0");
                cs = new Regex("-").replace(cs, "\u2011");
            }
            return cs;
        }
    }
}
