/*
 * A Gallery that shrinks each child by its distance from the centre and turns each fling into a
 * one-item step whose animation is shorter for faster flings. Static transformations are enabled
 * so getChildStaticTransformation runs per child; it reads centerX, which onSizeChanged sets along
 * with a negative spacing that makes neighbouring items overlap.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.Scroller;

public class GalleryZoomEffect extends Gallery
{
	public int centerX;
	
	public boolean autoFitSpacing = true;
	
	public GalleryZoomEffect(Context context)
	{
		super(context);
		
		context.getResources().getDisplayMetrics();
		initGallery(context);
	}
	
	public GalleryZoomEffect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		context.getResources().getDisplayMetrics();
		initGallery(context);
	}
	
	public GalleryZoomEffect(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		context.getResources().getDisplayMetrics();
		initGallery(context);
	}
	
	public final void initGallery(Context context)
	{
		setStaticTransformationsEnabled(true);
		ViewConfiguration.get(context) .getScaledMaximumFlingVelocity();
		new Scroller(context);
	}
	
	public final int getViewCenterX(View v)
	{
		return v.getLeft() + v.getWidth()/2;
	}
	
	// shrinks each child the further it is from the gallery's center
	@Override
	public boolean getChildStaticTransformation(View child, Transformation transformation)
	{
		Matrix m = transformation.getMatrix();
		
		final int childCenterX = getViewCenterX( child );
		final float childOffsetX = Math.abs( centerX - childCenterX );

		// Scale drops by 0.2 per child width of offset: a 200 px wide child 200 px from the centre
		// gets 0.8, and the translate keeps it centred in its slot.
		float value = 1f - childOffsetX * 0.19999999f / child.getWidth();
		
		m.setScale(value, value);
		m.postTranslate( child.getWidth()*(1f - value)/2, child.getHeight()*(1f - value)/2);
		
		child.invalidate();
		return true;
	}
	
	public final boolean isMovingRight(MotionEvent e1, MotionEvent e2)
	{
		return (e2.getX() > e1.getX());
	}
	
	// override onFling()
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float v = Math.abs(velocityX);
		
		int maxV = 2500;
		int minV = 1000;
		
		if (v > maxV) // max v
			v = maxV;
		else if (v < minV) // min v
			v = minV;
		
		// Clamped speed maps to 500000/(v - 600) ms, so 1000 gives 1250 and 2500 gives 263. A
		// rightward fling sends DPAD_LEFT, stepping one item back, instead of a free fling.
		v = (float)Math.floor((1f/(v-(minV*0.6f))) * 500000);			
		this.setAnimationDuration((int)v);
		int keyCode = isMovingRight(e1,e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
	
	// override onScroll()
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		this.setAnimationDuration(600);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.centerX = (w - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
		
		if (autoFitSpacing)
		{
			// Evaluated left to right with int arithmetic first: 300 px of content height gives
			// -200, times 0.2 is -40, divided by 3 is -13.
			int xSpacing = (int)(-(h - this.getPaddingTop() - this.getPaddingBottom()) * 2/3 * 0.19999999f / 3);
			setSpacing(xSpacing);
		}
	}
	
	public void setAutoFitSpacing(boolean auto)
	{
		this.autoFitSpacing = auto;
	}
}
