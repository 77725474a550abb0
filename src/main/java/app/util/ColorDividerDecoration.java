/*
 * Reserves and paints a solid divider below each list row except the last. getItemOffsets adds the
 * space and onDraw fills it, and both find the last row from the state's item count.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of one colour and height (px) below every row of a vertical list but the last.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    public final int dividerSize;

    public ColorDividerDecoration(int dividerColor, int dividerSize) {
        this.paint.setColor(dividerColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.dividerSize = dividerSize;
    }

    public ColorDividerDecoration(Context context, int dividerColor, int dividerSize) {
        this(dividerColor, dividerSize);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount is the count for the current layout pass; with four items, rows 0 to
        // 2 get a bottom gap of dividerSize and row 3 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The divider spans the list's width inside its padding, not the child's width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A row that is being removed has NO_POSITION and draws no divider.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Starts below the child's bottom margin, where the gap from getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + dividerSize, paint);
        }
    }
}
