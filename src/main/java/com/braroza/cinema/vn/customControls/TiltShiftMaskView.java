/*
 * Draws a translucent tilt-shift mask over its children, either a radial gradient around a center
 * point or a linear band rotated by tiltAngle, plus a focus icon at the center. Touches flow from
 * onTouchEvent into the multi-touch detector, which calls onMove and onScale back here. In linear
 * mode they also go to the rotation detector, which changes tiltAngle through ScaleListener. Each
 * move event reports the normalized center, radius and angle to the callback and restarts a 1.5
 * second timer that hides the mask. The callback and boundary rectangle are used without null
 * checks, so both must be set before touches arrive.
 */
package com.braroza.cinema.vn.customControls;

import common.MultiTouchDetector;
import common.RotationDetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.braroza.cinema.vn.R;

public class TiltShiftMaskView extends FrameLayout implements MultiTouchDetector.Listener {
    /**
     * Gradient stops for the linear mask, matched by index to gradientPositions: the end colors
     * are translucent white and the middle one has zero alpha, so the band around the center line
     * stays clear.
     */
    public int[] colors = {Color.parseColor("#DDFFFFFF"), Color.parseColor("#00FFFFFF"), Color.parseColor("#DDFFFFFF")};
    public MultiTouchDetector multiTouchDetector;
    public Bitmap focusBitmap;
    public int focusWidth;
    public float[] gradientPositions = {0.0f, 0.5f, 1.0f};
    /**
     * Bound to the looper of the thread that builds the view; used only to delay
     * restoreMaskRunnable.
     */
    public Handler handler = new Handler();
    /**
     * Limits where onMove may place the center; must be set through setBoundaryRect before the
     * first drag.
     */
    public Rect boundaryRect;
    
    public TiltShiftCallback callback;
    public float centerX;
    public float centerY;
    /**
     * Half the width of the linear band in pixels; the gradient runs from this distance on one
     * side of the axis to the same distance on the other.
     */
    public float linearRadius;
    public float radialRadius;
    /**
     * Angle of the linear band in degrees; at the default 90, rotatePoint applies no rotation and
     * the clear band is horizontal.
     */
    public float tiltAngle = 90.0f;
    /**
     * When true, onDraw paints no mask or icon, so the children show through unmasked.
     */
    public boolean maskHidden = false;
    /**
     * Selects which radius the getters, setters and onScale use and which mask onDraw paints;
     * showRadialMask and showLinearMask switch it.
     */
    public boolean radialMode = true;
    // Hides the mask again once the gesture has paused.
    public Runnable restoreMaskRunnable = new Runnable() {
        @Override
        public void run() {
            maskHidden = true;
            invalidate();
        }
    };
    public RotationDetector scaleDetector;

    public interface TiltShiftCallback {
        void onRadialChanged(float x, float y, float radius);
        void onLinearChanged(float x, float y, float radius, float radian);
        void onTouchStateChanged(boolean pressed);
    }

    public class ScaleListener extends RotationDetector.SimpleRotateListener {
        public ScaleListener() {
        }

        @Override
        public boolean onRotate(RotationDetector detector) {
            TiltShiftMaskView tiltShiftMaskView = TiltShiftMaskView.this;
            // The rotation delta is subtracted and the angle is left unwrapped here;
            // showLinearMask wraps it only when reporting.
            tiltShiftMaskView.tiltAngle = tiltShiftMaskView.tiltAngle - detector.getRotationDelta();
            return true;
        }
    }

    // Rotates a point around the pivot by the tilt angle minus 90 degrees.
    public final PointF rotatePoint(float oriX, float oriY, float pivotX, float pivotY) {
        float degree = this.tiltAngle - 90.0f;
        float sin = (float) Math.sin(Math.toRadians((double) degree));
        float cos = (float) Math.cos(Math.toRadians((double) degree));
        float dx = oriX - pivotX;
        float dy = oriY - pivotY;
        // Standard 2D rotation about the pivot: with tiltAngle 180 the angle is 90, sin 1 and cos
        // 0, so a point len above the pivot (dx 0, dy -len) maps to len to its right at the
        // pivot's height.
        return new PointF((dx * cos) - (dy * sin) + pivotX, (dx * sin) + (dy * cos) + pivotY);
    }

    public float getmCenterX() {
        return this.centerX;
    }

    public float getmCenterY() {
        return this.centerY;
    }

    /**
     * The value belongs to whichever mode is active, so its meaning changes when radialMode flips.
     */
    public float getmRadius() {
        if (this.radialMode) {
            return this.radialRadius;
        }
        return this.linearRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bW = 0.0f;
        if (!this.maskHidden) {
            if (this.radialMode) {
                drawRadialMask(canvas, this.centerX, this.centerY, this.radialRadius);
            } else {
                drawLinearMask(canvas, this.centerX, this.centerY, this.tiltAngle, this.linearRadius);
            }
            // In radial mode the icon is centered on the center point; in linear mode it stays at
            // the horizontal middle of the view and follows only centerY, matching the band axis
            // in drawLinearMask.
            if (this.radialMode) {
                bW = this.centerX - ((float) (this.focusBitmap.getWidth() / 2));
            } else {
                bW = (float) ((getWidth() / 2) - (this.focusBitmap.getWidth() / 2));
            }
            canvas.drawBitmap(this.focusBitmap, bW, this.centerY - ((float) (this.focusBitmap.getHeight() / 2)), null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recenters on every size change, discarding any position set by dragging or by
        // setmCenterX and setmCenterY.
        this.centerX = (float) (w / 2);
        this.centerY = (float) (h / 2);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rotation is fed before the enabled check and only in linear mode, so twisting fingers in
        // radial mode never changes tiltAngle.
        if (!this.radialMode) {
            this.scaleDetector.onTouchEvent(event);
        }
        if (isEnabled()) {
            boolean rotateConsumed;
            boolean f = false;
            if (this.multiTouchDetector != null) {
                f = this.multiTouchDetector.onTouchEvent(event);
            }
            if (f) {
                rotateConsumed = true;
            } else {
                rotateConsumed = false;
            }
            // Action codes follow MotionEvent: 0 down, 2 move, 1 up, 3 cancel.
            if (event.getAction() == 0) {
                this.callback.onTouchStateChanged(true);
                this.maskHidden = false;
                invalidate();
            } else if (event.getAction() == 2) {
                this.maskHidden = false;
                if (this.radialMode) {
                    showRadialMask();
                } else {
                    showLinearMask();
                }
            } else if (event.getAction() == 1 || event.getAction() == 3) {
                this.maskHidden = true;
                invalidate();
                this.callback.onTouchStateChanged(false);
            }
            // Only the multi-touch detector's answer is returned; if it declines the down event,
            // Android stops delivering the rest of that gesture here.
            return rotateConsumed;
        }
        return false;
    }

    public void setBoundaryRect(Rect rect) {
        this.boundaryRect = rect;
    }

    public void setCallback(TiltShiftCallback callback) {
        this.callback = callback;
    }

    public void setmCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setmCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setmRadius(float radius) {
        if (this.radialMode) {
            this.radialRadius = radius;
        } else {
            this.linearRadius = radius;
        }
    }

    public TiltShiftMaskView(Context context) {
        this(context, null, 0);
        initView(context);
    }

    public TiltShiftMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public TiltShiftMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onMove(float dx, float dy) {
        // Applies the drag, then undoes it per axis if the new center leaves the boundary: with
        // boundaryRect.left 0, centerX 5 and dx -10, centerX becomes -5 and is reset to 5. The
        // right limit is right minus focusWidth, the bottom limit is bottom minus half of it.
        this.centerX += dx;
        this.centerY += dy;
        if (this.centerX < ((float) this.boundaryRect.left)) {
            this.centerX -= dx;
        } else if (this.centerX > ((float) (this.boundaryRect.right - this.focusWidth))) {
            this.centerX -= dx;
        }
        if (this.centerY < ((float) this.boundaryRect.top)) {
            this.centerY -= dy;
        } else if (this.centerY > ((float) (this.boundaryRect.bottom - (this.focusWidth / 2)))) {
            this.centerY -= dy;
        }
        invalidate();
    }

    @Override
    public void onRotate(float detlaRadians, float pivotX, float pivotY, float radius) {
    }

    @Override
    public void onScale(float scaleFactor, float pivotX, float pivotY) {
        // Scales only the active mode's radius and moves the center to the pinch pivot each time,
        // so a pinch also drags the mask.
        if (this.radialMode) {
            this.radialRadius *= scaleFactor;
        } else {
            this.linearRadius *= scaleFactor;
        }
        this.centerX = pivotX;
        this.centerY = pivotY;
        invalidate();
    }

    public final void initView(Context context) {
        // Skipped in the layout editor, where the detectors and focus bitmap stay null.
        if (!isInEditMode()) {
            this.multiTouchDetector = MultiTouchDetector.create(context, this);
            this.linearRadius = 120.0f;
            this.radialRadius = 150.0f;
            this.scaleDetector = new RotationDetector(context, new ScaleListener());
            this.focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_focus_center);
            this.focusWidth = this.focusBitmap.getWidth();
            // FrameLayout skips its own onDraw by default; this turns it on so the mask is
            // painted.
            setWillNotDraw(false);
        }
    }

    public void showRadialMask() {
        this.maskHidden = false;
        invalidate();
        this.radialMode = true;
        // Position is sent as a fraction of the view size (centerX 270 in a 540 wide view gives
        // 0.5) and the radius divided by 640.
        this.callback.onRadialChanged(this.centerX / ((float) getWidth()), this.centerY / ((float) getHeight()), this.radialRadius / 640.0f);
        // Removing before posting restarts the 1500 ms timer, so the mask hides 1.5 seconds after
        // the last change rather than the first.
        this.handler.removeCallbacks(this.restoreMaskRunnable);
        this.handler.postDelayed(this.restoreMaskRunnable, 1500);
    }

    public void showLinearMask() {
        this.maskHidden = false;
        invalidate();
        this.radialMode = false;
        float angle = this.tiltAngle;
        // A single wrap toward 0 to 360: -30 becomes 330 and 400 becomes 40; the stored tiltAngle
        // is not changed.
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        if (angle > 360.0f) {
            angle -= 360.0f;
        }
        this.callback.onLinearChanged(this.centerX / ((float) getWidth()), this.centerY / ((float) getHeight()), this.linearRadius / 640.0f, (float) Math.toRadians((double) angle));
        this.handler.removeCallbacks(this.restoreMaskRunnable);
        this.handler.postDelayed(this.restoreMaskRunnable, 1500);
    }

    public final void drawRadialMask(Canvas canvas, float cx, float cy, float radius) {
        Paint paint = new Paint();
        paint.setDither(true);
        // The gradient spans radius pixels from the center and clamps beyond it, so everything
        // outside the circle gets the outer color.
        paint.setShader(new RadialGradient(cx, cy, radius, 16777215, -570425345, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), paint);
    }

    public final void drawLinearMask(Canvas canvas, float cx, float cy, float angle, float length) {
        float canvasCenterX = (float) (getWidth() / 2);
        // The band axis passes through the horizontal middle of the view at height cy; its ends,
        // length above and below, are rotated by rotatePoint so the gradient runs across the
        // tilted band.
        PointF p1 = rotatePoint(canvasCenterX, cy - length, canvasCenterX, cy);
        PointF p2 = rotatePoint(canvasCenterX, cy + length, canvasCenterX, cy);
        Paint paint = new Paint();
        paint.setDither(true);
        // End points are truncated to whole pixels before the gradient is built.
        paint.setShader(new LinearGradient((float) ((int) p1.x), (float) ((int) p1.y), (float) ((int) p2.x), (float) ((int) p2.y), this.colors, this.gradientPositions, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), paint);
    }
}
