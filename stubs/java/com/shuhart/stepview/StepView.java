/*
 * Stand-in for the step indicator of the stepview library (com.shuhart.stepview.StepView), which no
 * registry here serves. Like the library's view it draws a row of numbered step circles joined by a
 * line and marks the steps up to the current one; the gift screens only move it with go(step, animate).
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Count (3) and colours are fixed; the library takes them from sv_ attributes, which are
     * ignored here.
     */
    private int stepsNumber = 3;
    private int currentStep;

    public StepView(Context context) {
        super(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes step the current one (0-based); steps outside the range are ignored. Drawing is not
     * animated here.
     */
    public void go(int step, boolean animate) {
        if (step >= 0 && step < stepsNumber) {
            currentStep = step;
            invalidate();
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) stepsNumber;
        float cy = getHeight() / 2f;
        float radius = Math.min(cellWidth, getHeight()) / 4f;
        paint.setStrokeWidth(radius / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        for (int i = 0; i < stepsNumber; i++) {
            float cx = cellWidth * i + cellWidth / 2f;
            int color = i <= currentStep ? Color.rgb(227, 24, 55) : Color.LTGRAY;
            paint.setColor(color);
            if (i < stepsNumber - 1) {
                paint.setColor(i < currentStep ? color : Color.LTGRAY);
                canvas.drawLine(cx + radius, cy, cx + cellWidth - radius, cy, paint);
                paint.setColor(color);
            }
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3f, paint);
        }
    }
}
