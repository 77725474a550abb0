/*
 * Lets the user pick a color by touching a palette image: after the first layout it copies the
 * palette's rendered pixels into a bitmap, and each touch reads the pixel under the finger. Each
 * picked color is stored for getColor and sent to the listener, and an indicator image is moved by
 * its margins so its center sits on the picked point. The layout callback sets the bitmap, bounds,
 * center offsets and inset that onTouchEvent and positionIndicator read, so touches rely on that
 * first layout having run.
 */
package com.braroza.cinema.vn.customControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braroza.cinema.vn.R;

public class ColorPalette extends FrameLayout {
    public ColorListener listener;
    public ImageView paletteImageView;
    public ImageView targetImageView;
    public Bitmap paletteBitmap;
    public int selectedColor;
    public int centerX;
    public int centerY;
    /**
     * The palette bitmap's width minus 5, the farthest x a touch is clamped toward.
     */
    public int maxX;
    public int maxY;
    /**
     * The palette's left padding, kept as a margin on every side of the touchable area.
     */
    public int inset;

    public interface ColorListener {
        void onColorChanged(int color);
    }

    public ColorPalette(Context context) {
        this(context, null);
    }

    public ColorPalette(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public final void initViews(Context context) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_color_palette, this, true);
        targetImageView = (ImageView) rootView.findViewById(R.id.targetImageView);
        paletteImageView = (ImageView) rootView.findViewById(R.id.paletteImageView);
        // The listener removes itself on its first call, so the palette is copied once, after it
        // has a real size.
        paletteImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            paletteImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            paletteImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        paletteImageView.buildDrawingCache();
                        Bitmap bm = paletteImageView.getDrawingCache();
                        // The copy keeps the pixels readable after the cached bitmap is recycled
                        // below.
                        paletteBitmap = bm.copy(bm.getConfig(), false);
                        bm.recycle();
                        // Half the indicator's size, subtracted in positionIndicator so the
                        // indicator is centered on a point.
                        centerX = targetImageView.getWidth() / 2;
                        centerY = targetImageView.getHeight() / 2;
                        maxX = paletteBitmap.getWidth() - 5;
                        maxY = paletteBitmap.getHeight() - 5;
                        // Example: a 405 px wide palette gives maxX 400, and a 40 px indicator
                        // gives centerX 20, so startX is 200 - 20 = 180.
                        final int startX = maxX / 2 - centerX;
                        final int startY = maxY / 2 - centerY;
                        positionIndicator(startX, startY);
                        // getPixel rejects negative coordinates, so a negative start is read at 0.
                        int x = startX < 0 ? 0 : startX;
                        int y = startY < 0 ? 0 : startY;
                        selectedColor = paletteBitmap.getPixel(x, y);
                if (listener != null) {
                    listener.onColorChanged(selectedColor);
                }
                inset = paletteImageView.getPaddingLeft();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example: with inset 10 and maxX 400, x 3 becomes 10, x 395 becomes 390, and x 200
            // stays.
            x = x < inset ? inset : (x > maxX - inset ? maxX - inset : x);
            y = y < inset ? inset : (y > maxY - inset ? maxY - inset : y);
            selectedColor = paletteBitmap.getPixel(x, y);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
            positionIndicator(x, y);
            // Consuming the down event lets the following move events reach this view.
            return true;
        }
        return false;
    }

    public final void positionIndicator(int x, int y) {
        LayoutParams params = (LayoutParams) targetImageView.getLayoutParams();
        // Example: x 180 with centerX 20 gives a left margin of 160.
        params.setMargins(x - centerX, y - centerY, 0, 0);
        targetImageView.setLayoutParams(params);
    }

    public int getColor() {
        return selectedColor;
    }
}
