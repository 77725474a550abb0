/*
 * Shows a text collapsed to a set number of lines with a clickable trailing read-more label, or
 * the full text with an optional read-less label. Any outside setText stores the text in fullText
 * and flags needsRelayout. The next onDraw then calls refreshText, which measures the text with
 * StaticLayout at the content width, trims it to fit with the label, and writes the result back
 * through setText while updatingText is set, so fullText keeps the untrimmed original. Clicking
 * the label calls setExpandCollapse, which changes the line limit and reapplies fullText, so the
 * cycle starts again.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braroza.cinema.vn.R;

import me.grantland.widget.AutofitTextView;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreTextView extends AutofitTextView {
    public CharSequence readLessText;
    public CharSequence readMoreText;
    public CharSequence fullText;
    public ReadMoreClickableSpan clickSpan;
    public int clickableTextStyle;
    public int trimLines;
    public int maxLines;
    public int clickableTextColor;
    public String readLessString, readMoreString;
    /**
     * expanded is true while the shown text is a trimmed copy ending in the read-more label.
     * updatingText marks setText calls made by refreshText itself.
     */
    public boolean expanded, hasMoreLines, needsRelayout, updatingText;
    public final List<ExpandStateListener> expandStateListeners = new ArrayList<>();
    public float spacingMultiplier = 1.0F;
    public float spacingAdd;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacingAdd = 0.0F;
        trimLines = 1;
        // Ellipsizing is turned off because refreshText trims the text and appends its own label.
        super.setEllipsize(null);

        // Styleable indices as read here: 0 is the read-less string, 1 the label color (default
        // colorAccent), 2 the read-more string, 3 the label style, and 4 the trim line count
        // (default 1). A missing resource id reads as 0 and gives an empty label.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        int readLessText = array.getResourceId(0, 0);
        int readMoreText = array.getResourceId(2, 0);
        readMoreString = readMoreText > 0 ? getResources().getString(readMoreText) : "";
        readLessString = readLessText > 0 ? getResources().getString(readLessText) : "";
        trimLines = array.getInt(4, 1);
        maxLines = trimLines;
        clickableTextColor = array.getColor(1, ContextCompat.getColor(context, R.color.colorAccent));
        if (array.hasValue(3)) {
            clickableTextStyle = array.getInt(3, 0);
        }
        array.recycle();

        clickSpan = new ReadMoreClickableSpan();
        this.readMoreText = buildClickableText(readMoreString);
        this.readLessText = buildClickableText(readLessString);
    }

    public boolean isMaxLinesUnlimited() {
        return maxLines == Integer.MAX_VALUE;
    }

    /**
     * Lays out an empty string to get the height of one line, then divides the content height by
     * it. For example, a height of 200 with 10 px top and bottom padding and 45 px lines gives
     * (200 - 20) / 45 = 4.
     */
    private int getFullyVisibleLinesCount() {
        final Layout layout = createLayout(new SpannedString(""));
        int lineHeight = layout.getLineBottom(0);
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight;
    }

    private int getLinesCount() {
        if (isMaxLinesUnlimited()) {
            int fullyVisibleLinesCount = getFullyVisibleLinesCount();
            return fullyVisibleLinesCount == -1 ? 1 : fullyVisibleLinesCount;
        } else {
            return maxLines;
        }
    }

    /**
     * Uses the content width and the spacing stored by setLineSpacing, so measured line counts
     * match what the view draws.
     */
    public final Layout createLayout(CharSequence text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
    }

    public final void refreshText() {
        CharSequence text = fullText;
        Layout layout = createLayout(text);
        int linesCount = getLinesCount();
        int totalLinesCount = layout.getLineCount();
        boolean textChanged = false;
        // Compares against trimLines rather than the current limit, so it stays true while the
        // full text is shown and lets the read-less label appear.
        hasMoreLines = totalLinesCount > trimLines;

        if (totalLinesCount > linesCount) {
            // Cuts at the end of the last allowed line: with a limit of 3 and 5 laid-out lines,
            // text up to the end of line index 2 is kept.
            text = fullText.subSequence(0, layout.getLineEnd(linesCount - 1));
            textChanged = true;

            // Drops one word at a time from the end until the text plus the read-more label fits
            // the limit. A run of spaces before the cut is removed too. Text with no space left is
            // kept as it is.
            while (createLayout(TextUtils.concat(text, readMoreText)).getLineCount() > linesCount) {
                int lastSpace = text.toString().lastIndexOf(' ');

                if (lastSpace == -1) {
                    break;
                }

                while (lastSpace > 0 && text.toString().charAt(lastSpace - 1) == ' ') {
                    lastSpace--;
                }

                text = text.subSequence(0, lastSpace);
            }
        }

        // Both branches set updatingText around setText, so the override does not replace fullText
        // with the labelled copy. The finally block resets the flag even if setText throws.
        if (textChanged) {
            updatingText = true;

            try {
                // LinkMovementMethod lets the ClickableSpan on the label receive taps.
                setText(applyClickSpan(new SpannableStringBuilder(text, 0, text.length()).append(readMoreText), readMoreText));
                setMovementMethod(LinkMovementMethod.getInstance());
            } finally {
                updatingText = false;
            }
        } else {
            updatingText = true;

            try {
                if (!TextUtils.isEmpty(readLessText) && hasMoreLines) {
                    setText(applyClickSpan(new SpannableStringBuilder(text, 0, text.length()).append(readLessText), readLessText));
                    setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    setText(text);
                    setMovementMethod(null);
                }
            } finally {
                updatingText = false;
            }
        }

        // Cleared so onDraw does not trim again until a setter flags it.
        needsRelayout = false;

        // Listeners are notified only when the trimmed state actually changes.
        if (textChanged != expanded) {
            expanded = textChanged;

            for (ExpandStateListener listener : expandStateListeners)
                listener.onExpandStateChanged(expanded);
        }
    }

    /**
     * Marks the last expandString.length() characters, which are the appended label, with the
     * shared click span. 33 is SPAN_EXCLUSIVE_EXCLUSIVE. An exception from setSpan is swallowed,
     * and the builder is returned without the span.
     */
    public final CharSequence applyClickSpan(SpannableStringBuilder ssb, CharSequence expandString) {
        try {
            ssb.setSpan(this.clickSpan, ssb.length() - expandString.length(), ssb.length(), 33);
        } catch (Exception ignored) {
        }
        return ssb;
    }

    /**
     * Color and style are read at build time, so later changes to them affect only labels built
     * afterwards.
     */
    public final CharSequence buildClickableText(String string) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        ssb.setSpan(new ForegroundColorSpan(this.clickableTextColor), 0, ssb.length(), 33);
        if (clickableTextStyle != 0) {
            ssb.setSpan(new StyleSpan(clickableTextStyle), 0, ssb.length(), 33);
        }
        return ssb;
    }

    /**
     * Does not flag a relayout. Call setColorClickableText or setStyleClickableText first for them
     * to apply to these labels.
     */
    public void setReadMoreTexts(String readMore, String readLess) {
        this.readMoreText = buildClickableText(readMore);
        this.readLessText = buildClickableText(readLess);
    }

    // Overridden methods

    @Override
    public void onDraw(Canvas canvas) {
        // Trimming runs at draw time because the layouts need the view's measured width.
        if (needsRelayout) refreshText();
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only an unlimited line limit depends on the view height, so only then does a size change
        // need a new trim.
        if (isMaxLinesUnlimited()) needsRelayout = true;
    }

    public class ReadMoreClickableSpan extends ClickableSpan {
        /**
         * Left empty so ClickableSpan's default link color and underline are not applied and the
         * colors from buildClickableText remain.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View view) {
            // A trimmed view expands to its full text; otherwise it collapses back to trimLines.
            if (isViewExpanded(ReadMoreTextView.this)) {
                setExpandCollapse(true);
            } else {
                setExpandCollapse(false);
            }
        }
    }

    public void setExpandCollapse(boolean isReadMore) {
        if (isReadMore) {
            // Integer.MAX_VALUE - 1 lets the whole text fit, while isMaxLinesUnlimited stays
            // false, so the limit is not derived from the view height.
            setMaxLines(Integer.MAX_VALUE - 1);
        } else {
            setMaxLines(trimLines);
        }
        setText(fullText);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored so createLayout measures with the same spacing as the drawn text.
        spacingAdd = add;
        spacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.needsRelayout = true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (isMaxLinesUnlimited()) this.needsRelayout = true;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Only text set from outside becomes the new full text.
        if (!updatingText) {
            fullText = text;
            this.needsRelayout = true;
        }
        super.setText(text, type);
    }

    /**
     * Calls neither super.setMaxLines nor sets needsRelayout, so the new value is used at the next
     * refresh triggered elsewhere.
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        this.maxLines = trimLines;
    }

    public boolean isShowingReadMore() {
        return hasMoreLines && expanded;
    }

    public static boolean isViewExpanded(ReadMoreTextView readMoreTextView) {
        return readMoreTextView.expanded;
    }

    public void setColorClickableText(int color) {
        clickableTextColor = color;
    }

    public void setStyleClickableText(int style) {
        clickableTextStyle = style;
    }

    public interface ExpandStateListener {
        void onExpandStateChanged(boolean expanded);
    }
}
