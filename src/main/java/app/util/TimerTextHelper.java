package app.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the links of a TextView tappable and hands each tapped URL to a listener first; a link
 * the listener does not take is opened as usual.
 */
public class TimerTextHelper extends LinkMovementMethod {

    public interface TimerListener {
        /**
         * True when the tap was handled.
         */
        boolean onLinkClick(TextView view, String url);
    }

    public TimerListener listener;

    /**
     * Adds links of the given Linkify mask (15 = all) to the text and sets the movement method.
     */
    public static TimerTextHelper linkify(int linkifyMask, TextView textView) {
        TimerTextHelper helper = new TimerTextHelper();
        Linkify.addLinks(textView, linkifyMask);
        textView.setMovementMethod(helper);
        return helper;
    }

    public TimerTextHelper setOnLinkClickListener(TimerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger lift is handled here. Down and move go to LinkMovementMethod unchanged.
        if (event.getAction() == MotionEvent.ACTION_UP && widget.getLayout() != null) {
            // Touch coordinates become layout coordinates: padding is taken off and scroll is
            // added. Example: x 120, left padding 16, scrollX 0 gives 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                // Spans that are not URLSpan, and links the listener declines, run their own
                // onClick; for a URLSpan that opens the URL.
                if (!(links[0] instanceof URLSpan) || listener == null
                        || !listener.onLinkClick(widget, ((URLSpan) links[0]).getURL())) {
                    links[0].onClick(widget);
                }
                // The tap is consumed here, so super does not open the link a second time.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
