package app.util;

import android.view.View;

/**
 * Helpers that measure a single view with the given sizes and measure spec modes.
 * A view that is GONE is measured with a size of zero.
 */
public class ViewMeasurer
{
	/**
	 * The first log line shows the size from the previous measurement, before this measure call.
	 */
	public static void measureWithSpecs(View view, int width, int height, int widthMode,
			int heightMode) {
		DebugLog.d("\tdesired (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
		// A GONE view is always measured at zero in both dimensions, whatever the requested modes
		// are.
		if (view.getVisibility() == View.GONE) {
			width = height = 0;
		}
		view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
		DebugLog.d("\tactual (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
	}


	/**
	 * Measure the view to at most the provided size in both
	 * <p>
	 * width and the height.
	 **/
	public static void measureAtMost(View view, int width, int height) {
		measureWithSpecs(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
	}


	/**
	 * Measure the view at the exact height provided and
	 * <p>
	 * at most the width provided
	 **/
	public static void measureWidthAtMostHeightExact(View view, int width, int height) {
		measureWithSpecs(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY);
	}

	/**
	 * Measure the view at the exact width provided and
	 * at most the height provided
	 **/
	public static void measureWidthExactHeightAtMost(View view, int width, int height) {
		measureWithSpecs(view, width, height, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
	}

}
