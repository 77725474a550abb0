package app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.braroza.cinema.vn.entity.RowSeat;

import java.util.ArrayList;

/**
 * Zoomable frame around the seat map: pinch to zoom (1x to 4x), drag to move while zoomed, and
 * zoomTo from code. While zoomed, a mini-map in the top left corner shows the whole map with the
 * visible part outlined and its caption. Taps still reach the seats; only pinches and drags are
 * taken by the frame.
 */
public class SeatLayoutView extends FrameLayout {

    /**
     * Upper bound of every zoom; the lower bound is always 1x, where the content exactly fills the
     * frame.
     */
    public static final float MAX_ZOOM = 4f;

    public float zoom = 1f;
    // Offset of the zoomed content from the frame's top left corner, both <= 0.
    public float offsetX, offsetY;
    public boolean dragging;
    public boolean miniMapEnabled;
    public String miniMapCaption = "";
    public int miniMapCaptionColor = Color.WHITE;
    public float miniMapCaptionSize = 20f;
    public ArrayList<RowSeat> rowSeats = new ArrayList<>();

    public final Paint miniMapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public SeatLayoutView(Context context) {
        super(context);
        setWillNotDraw(false);
        // SeatMap lifts its "Screen" label into the top padding, so children are not clipped to it.
        setClipToPadding(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last event, so the factor is
                // multiplied onto the current zoom. zoomAround clamps the result.
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the drag is not taken and dragging stays
                // false, leaving the touch to the seats.
                if (zoom <= 1f) {
                    return false;
                }
                dragging = true;
                // The distances are the previous position minus the current one, so they are
                // subtracted to make the content follow the finger.
                offsetX -= distanceX;
                offsetY -= distanceY;
                applyTransform();
                return true;
            }
        });
    }

    public void setMiniMapEnabled(boolean miniMapEnabled) {
        this.miniMapEnabled = miniMapEnabled;
        invalidate();
    }

    public void setMiniMapCaption(String miniMapCaption) {
        this.miniMapCaption = miniMapCaption;
        invalidate();
    }

    public void setMiniMapCaptionColor(int miniMapCaptionColor) {
        this.miniMapCaptionColor = miniMapCaptionColor;
        invalidate();
    }

    public void setMiniMapCaptionSize(float miniMapCaptionSize) {
        this.miniMapCaptionSize = miniMapCaptionSize;
        invalidate();
    }

    public void setRowSeats(ArrayList<RowSeat> rowSeats) {
        // The list is kept as given and nothing is redrawn here.
        this.rowSeats = rowSeats;
    }

    public ArrayList<RowSeat> getRowSeats() {
        return rowSeats;
    }

    /**
     * Zooms to scale (kept within 1x..4x) with the content point (x, y), in unzoomed pixels,
     * brought to the middle of the frame as far as the content's edges allow.
     */
    public void zoomTo(float scale, float x, float y) {
        // Example: a frame 1000 wide, x 250 at 2x gives offsetX 500 - 500 = 0. applyTransform then
        // pulls the offset back inside the edges.
        zoom = Math.max(1f, Math.min(scale, MAX_ZOOM));
        offsetX = getWidth() / 2f - x * zoom;
        offsetY = getHeight() / 2f - y * zoom;
        applyTransform();
    }

    /**
     * Zooms keeping the frame point (focusX, focusY) over the same content point.
     */
    public void zoomAround(float scale, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(scale, MAX_ZOOM));
        // This is the content point under the focus before zooming. Example: focus 400, offset
        // -200, zoom 2 gives content 300; at zoom 3 the offset becomes 400 - 900 = -500.
        float contentX = (focusX - offsetX) / zoom;
        float contentY = (focusY - offsetY) / zoom;
        zoom = newZoom;
        offsetX = focusX - contentX * zoom;
        offsetY = focusY - contentY * zoom;
        applyTransform();
    }

    public void applyTransform() {
        // The offset is kept in width - width * zoom .. 0 so the content always covers the frame.
        // At 2x and width 1000 that range is -1000..0; at 1x both offsets become 0.
        offsetX = Math.min(0, Math.max(offsetX, getWidth() - getWidth() * zoom));
        offsetY = Math.min(0, Math.max(offsetY, getHeight() - getHeight() * zoom));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are scaled from the frame's top left corner, then moved by the offset
            // (less their own position, which scales with them).
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(offsetX);
            child.setTranslationY(offsetY);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a possible tap, so the seats get it until a drag or pinch
            // is seen.
            dragging = false;
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Once a drag or pinch starts, the frame takes the rest of the gesture and the seats
        // receive a cancel.
        return dragging || scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returns true so the frame keeps getting the moves of a gesture it has taken.
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No mini-map at 1x or before layout, when a zero size would make an empty box.
        if (!miniMapEnabled || zoom <= 1f || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The mini-map shows the whole content at a quarter of the frame's size.
        float mapWidth = getWidth() / 4f;
        float mapHeight = getHeight() / 4f;
        float margin = 8f;
        miniMapPaint.setStyle(Paint.Style.FILL);
        miniMapPaint.setColor(0x80000000);
        canvas.drawRect(margin, margin, margin + mapWidth, margin + mapHeight, miniMapPaint);
        // The visible part of the content, at the mini-map's scale.
        float left = margin + (-offsetX / zoom) / 4f;
        float top = margin + (-offsetY / zoom) / 4f;
        miniMapPaint.setStyle(Paint.Style.STROKE);
        miniMapPaint.setColor(Color.YELLOW);
        // The visible part is 1 / zoom of the frame, so the outline is 1 / zoom of the mini-map.
        canvas.drawRect(left, top, left + mapWidth / zoom, top + mapHeight / zoom, miniMapPaint);
        if (miniMapCaption != null && !miniMapCaption.isEmpty()) {
            miniMapPaint.setStyle(Paint.Style.FILL);
            miniMapPaint.setColor(miniMapCaptionColor);
            miniMapPaint.setTextSize(miniMapCaptionSize);
            // The text is drawn on its baseline, so it sits one text size down to stay inside the
            // box.
            canvas.drawText(miniMapCaption, margin + 4f, margin + miniMapCaptionSize, miniMapPaint);
        }
    }
}
