/*
 * Wraps ScrollView so scrolling can be switched off with setScrollingEnabled, which is read on
 * every event. While it is off the view never intercepts touches from its children and refuses the
 * first ACTION_DOWN by returning false, so it gets none of that gesture; other actions still reach
 * ScrollView.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView
{
	public boolean scrollingEnabled = true;
	
	public LockableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
        // Don't do anything with intercepted touch events if
        // we are not enabled
    	if(!scrollingEnabled)
    	{
    		return false;
    	}else{
    		return super.onInterceptTouchEvent(event);
    	}
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	if(event.getAction() != MotionEvent.ACTION_DOWN || scrollingEnabled)
    	{
    		return super.onTouchEvent(event);
    	}else{
    		return scrollingEnabled;
    	}
    }

    public void setScrollingEnabled(boolean enabled) 
    {
        this.scrollingEnabled = enabled;
    }
}
