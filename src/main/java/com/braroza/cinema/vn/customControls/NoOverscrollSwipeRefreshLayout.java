package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container whose content shows no overscroll glow: the pull at the top is the
 * refresh gesture, so the scrolling child added to it is set to never overscroll.
 */
public class NoOverscrollSwipeRefreshLayout extends SwipeRefreshLayout
{
	public NoOverscrollSwipeRefreshLayout(Context context)
	{
		super(context);
	}

	public NoOverscrollSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child)
	{
		super.onViewAdded(child);
		// This applies to each child as it is added, from XML or code; a mode set on the child
		// afterwards replaces it.
		child.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
