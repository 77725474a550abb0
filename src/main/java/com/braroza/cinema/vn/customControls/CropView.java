/*
 * Shows a bitmap behind a fixed mask and lets the user pan and pinch it over a crop window, then
 * cuts the covered region out of the source bitmap. onSizeChanged lays out the frame rect from the
 * view size, derives the crop rect from it, paints the mask bitmap and fits the image; the layout,
 * frame background and image setters repeat the later steps. Drags and pinches edit mImageMatrix
 * directly, and when a gesture ends the matrix is shifted or refit so the image again spans the
 * whole crop rect. Frame and crop sizes are also written into static CropConfig fields.
 */
package com.braroza.cinema.vn.customControls;

import common.CropConfig;
import common.ImageLayoutType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.MyApplication;

public class CropView extends View implements OnScaleGestureListener, OnGestureListener {
	/**
	 * With IMAGE_ONLY the crop rect equals the frame rect; any other value insets it by the
	 * CropConfig margins.
	 */
	public ImageLayoutType layoutType = ImageLayoutType.IMAGE_WITH_TEXT;
	public Bitmap mImage = null;
	public Bitmap mOverlay = null;
	public Bitmap mFrameBackground = null;
	public Paint mBitmapPaint;
	public Rect mFrameRect;
	public Rect mCropRect;
	public Paint mGridPaint;
	public Paint mMaskPaint;
	/**
	 * Maps bitmap pixels to view pixels; only uniform scaling and translation are ever applied to
	 * it, which getCroppedBitmap and the cover checks rely on.
	 */
	public Matrix mImageMatrix;
	// temp
	public boolean mHasScrolled;
	/**
	 * Fitted scale from fitImageToCrop; onScaleEnd refits once the image exceeds ten times this.
	 */
	public float mBaseScale = 0;
	public float mLastFocusX;
	public float mLastFocusY;
	// gesture detectors
	public GestureDetector mGestureDetector;
	public ScaleGestureDetector mScaleDetector;
	/**
	 * Frame size relative to the 672x1032 template, set by computeFrameRect and reused as the
	 * overlay corner radius factor.
	 */
	public float scale;

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mHasScrolled = false;

		initPaints();
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mHasScrolled = false;

		initPaints();
	}

	public CropView(Context context) {
		super(context);

		this.mHasScrolled = false;

		initPaints();
	}

	/**
	 * Inverts the matrix at the crop rect's corner: a bitmap coordinate is (crop edge minus
	 * translation) divided by scale, and scaleX and scaleY here hold the translation. Example:
	 * scale 0.5 and translation (cropLeft, cropTop - 100) with a 600x400 crop give x 0, y 200 and
	 * a 1200x800 region. Bitmap.createBitmap throws if that region leaves mImage, so this needs
	 * the image to cover the crop rect.
	 */
	public Bitmap getCroppedBitmap() {
		float[] matrixValues = new float[9];
		mImageMatrix.getValues(matrixValues);

		// create normalized crop coordinates
		float scale = Math.min(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
		float scaleX = matrixValues[Matrix.MTRANS_X];
		float scaleY = matrixValues[Matrix.MTRANS_Y];

		int cropX = mCropRect.left;
		int cropY = mCropRect.top;
		int cropWidth = mCropRect.width();
		int cropHeight = mCropRect.height();

		scaleX = scaleX - cropX;
		scaleY = scaleY - cropY;
		scale = 1.0f / scale;

		int x = (int) (-scale * scaleX);
		int y = (int) (-scale * scaleY);
		int width = (int) (cropWidth * scale);
		int height = (int) (cropHeight * scale);
		return Bitmap.createBitmap(mImage, x, y, width, height);
	}

	/**
	 * Each constructor calls this, because the draw, gesture and touch methods use the matrix,
	 * paints and detectors without null checks.
	 */
	public final void initPaints() {
		mImageMatrix = new Matrix();

		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setFilterBitmap(true);
		mBitmapPaint.setDither(true);
		mBitmapPaint.setColor(Color.BLACK);

		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setDither(true);
		mMaskPaint.setColor(Color.TRANSPARENT);
		mMaskPaint.setStyle(Style.FILL);

		mGridPaint = new Paint();
		mGridPaint.setARGB(125, 255, 255, 255);
		mScaleDetector = new ScaleGestureDetector(getContext(), this);
		mGestureDetector = new GestureDetector(getContext(), this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();

		if (mImage != null) {
			canvas.drawBitmap(mImage, mImageMatrix, mBitmapPaint);
		}

		drawGrid(canvas);

		canvas.drawBitmap(mOverlay, 0, 0, null);
		canvas.restore();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// create new image transformation matrix
		Matrix mat = new Matrix();

		// translate scale center to origin and perform scale
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();

		// scales the image, relative to the focus point of the scale
		mat.postTranslate(-focusX, -focusY);
		mat.postScale(detector.getScaleFactor(), detector.getScaleFactor());
		mat.postTranslate(focusX - mLastFocusX + focusX, focusY - mLastFocusY + focusY);

		mImageMatrix.postConcat(mat);
		mLastFocusX = focusX;
		mLastFocusY = focusY;
		invalidate();

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mLastFocusX = detector.getFocusX();
		mLastFocusY = detector.getFocusY();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// enforces that the user can't scale the image to above 10x its
		// fitted size
		// or leave parts of the crop area uncovered

		float[] matrixValues = new float[9];
		mImageMatrix.getValues(matrixValues);

		float currentScale = Math.max(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
		if (currentScale > mBaseScale * 10) {
			// scale too big
			fitImageToCrop();
			invalidate();
		} else {
			// calculate the left, right, top and bottom positions of the image
			// and crop area
			int cropX = mCropRect.left;
			int cropY = mCropRect.top;
			int cropWidth = mCropRect.width();
			int cropHeight = mCropRect.height();

			float imgWidth = matrixValues[Matrix.MSCALE_X] * mImage.getWidth();
			float imgHeight = matrixValues[Matrix.MSCALE_Y] * mImage.getHeight();
			float imgX = matrixValues[Matrix.MTRANS_X];
			float imgY = matrixValues[Matrix.MTRANS_Y];

			if (imgX > cropX || imgY > cropY || imgX + imgWidth < cropX + cropWidth || imgY + imgHeight < cropY + cropHeight) {
				// scaled image moved away from crop area
				fitImageToCrop();
				invalidate();
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		mHasScrolled = true;
		mImageMatrix.postTranslate(-distanceX, -distanceY);
		invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		computeFrameRect();
		computeCropRect();
		drawOverlay();
		fitImageToCrop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImage == null)
			return false;
		mScaleDetector.onTouchEvent(event);
		// after a drag ends, pull the image back over the crop area
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			if (mHasScrolled) {
				constrainMatrix();
			}
		}
		return true;
	}

	/**
	 * move the image back so that it covers the crop area
	 */
	public final void constrainMatrix() {
		mHasScrolled = false;

		float[] matrixValues = new float[9];
		mImageMatrix.getValues(matrixValues);

		// calculate the left, right, top and bottom positions of the image
		// and crop area
		float cropX = mCropRect.left;
		float cropY = mCropRect.top;
		float cropWidth = mCropRect.width();
		float cropHeight = mCropRect.height();

		float scaleX = matrixValues[Matrix.MSCALE_X];
		float scaleY = matrixValues[Matrix.MSCALE_Y];
		float imgWidth = scaleX*mImage.getWidth();
		float imgHeight = scaleY*mImage.getHeight();
		float imgX = matrixValues[Matrix.MTRANS_X];
		float imgY = matrixValues[Matrix.MTRANS_Y];

		float transX = 0;
		float transY = 0;
		boolean changed = false;

		// if the image moved out of view, then transform it back
		if (imgY > cropY) {
			changed = true;
			transY = cropY - imgY;
		}
		if (imgY + imgHeight < cropY + cropHeight) {
			changed = true;
			transY = cropY + cropHeight - (imgY + imgHeight);
		}
		if (imgX > cropX) {
			changed = true;
			transX = cropX - imgX;
		}
		if (imgX + imgWidth < cropX + cropWidth) {
			changed = true;
			transX = cropX + cropWidth - (imgX + imgWidth);
		}

		if (changed) {
			mImageMatrix.postTranslate(transX, transY);
			invalidate();
		}
	}

	/**
	 * fit image to crop area
	 */
	public final void fitImageToCrop() {
		// Before the first layout mCropRect is null, so early setter calls only store state and
		// onSizeChanged fits later.
		if (mImage == null || mCropRect == null)
			return;

		// get image and crop area measurements
		int cropWidth = mCropRect.width();
		int cropHeight = mCropRect.height();
		int imgWidth = mImage.getWidth();
		int imgHeight = mImage.getHeight();

		// calculates the scale needed to fit the image in crop area
		float scale = Math.max((float) (mCropRect.right - mCropRect.left) / (float) imgWidth, (float) (mCropRect.bottom - mCropRect.top) / (float) imgHeight);
		mBaseScale = scale;

		// reset the matrix and apply basic translation and scaling
		mImageMatrix.reset();
		mImageMatrix.postScale(scale, scale);
		mImageMatrix.postTranslate(mCropRect.left + (cropWidth - (scale * imgWidth)) / 2, mCropRect.top + (cropHeight - (scale * imgHeight)) / 2);
	}

	/**
	 * Replaces mImage with a filtered copy turned 90 degrees clockwise, then refits because width
	 * and height swap.
	 */
	public void rotateBitmap() {
		if (null == mImage) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		mImage = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, true);
		fitImageToCrop();
		invalidate();
	}

	/**
	 * Fits a 672x1032 rectangle, keeping that ratio, centred in the measured size. Example:
	 * 1080x1920 gives scale min(1.607, 1.860) = 1.607 and a 1080x1658 frame at left 0, top 131.
	 */
	public final void computeFrameRect() {
		int totalWidth = getMeasuredWidth();
		int totalHeight = getMeasuredHeight();
		
		int wTemplate = 672;
		int hTemplate = 1032;

		scale = Math.min(totalWidth/(float)wTemplate , totalHeight/(float)hTemplate);

		int finalWidth = (int) (scale*wTemplate);
		int finalHeight = (int) (scale*hTemplate);

		int left = (totalWidth - finalWidth)/2;
		int top = (totalHeight - finalHeight)/2;
		
		CropConfig.frameLeft = left;
		CropConfig.frameTop = top;

		CropConfig.frameHeight = finalHeight;

		mFrameRect = new Rect(left, top, left+finalWidth, top+finalHeight);
	}

	/**
	 * Needs mFrameRect. In IMAGE_ONLY the CropConfig crop fields are left untouched; otherwise
	 * each CropConfig margin, in template units, is scaled and cut from the matching frame edge.
	 */
	public final void computeCropRect() {
		mCropRect = new Rect();

		if (layoutType == ImageLayoutType.IMAGE_ONLY) {
			mCropRect.left = mFrameRect.left;
			mCropRect.top = mFrameRect.top;
			mCropRect.bottom = mFrameRect.bottom;
			mCropRect.right = mFrameRect.right;
		} else {
			float theScale = Math.max(mFrameRect.width()/672.0f, mFrameRect.height()/1032.0f);

			mCropRect.left = mFrameRect.left + (int) (CropConfig.marginLeft * theScale);
			mCropRect.top = mFrameRect.top + (int) (CropConfig.marginTop * theScale);
			mCropRect.bottom = mFrameRect.bottom- (int) (CropConfig.marginBottom * theScale);
			mCropRect.right = mFrameRect.right - (int) (CropConfig.marginRight * theScale);
			
			CropConfig.scaledMarginLeft = (int) (CropConfig.marginLeft * theScale);
			CropConfig.scaledMarginTop = (int) (CropConfig.marginTop * theScale);
			CropConfig.scaledMarginBottom = (int) (CropConfig.marginBottom * theScale);

			CropConfig.cropHeight = mCropRect.height();
			CropConfig.cropWidth = (int) (mCropRect.width()+1);
		}
	}

	/**
	 * Repaints the full-view mask: grey everywhere, then the frame's rounded rect set transparent
	 * with SRC. With a frame background, DST_OVER draws it only into those transparent pixels, so
	 * the image shows through only where the background is itself transparent. Otherwise the frame
	 * gets white under the grey and the crop rect is cleared to a transparent window. Must run
	 * after both rect computations.
	 */
	public final void drawOverlay() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (mOverlay != null) {
			mOverlay.recycle();
			mOverlay = null;
		}

		mOverlay = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		@SuppressWarnings("deprecation")
		int colorBackground =MyApplication.getInstance().getResources().getColor(R.color.grey_dad6cc);
		mOverlay.eraseColor(colorBackground);
		Canvas canvas = new Canvas(mOverlay);

		mMaskPaint.setColor(Color.TRANSPARENT);
		mMaskPaint.setXfermode(new PorterDuffXfermode(Mode.SRC));

		canvas.drawRoundRect(new RectF(mFrameRect), 10*scale, 10*scale, mMaskPaint);
		

		if (mFrameBackground != null) {
			mMaskPaint.setColor(Color.WHITE);
			mMaskPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));

			canvas.drawBitmap(mFrameBackground, null, mFrameRect, mMaskPaint);
		} else {
			mMaskPaint.setColor(Color.WHITE);
			mMaskPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			canvas.drawRoundRect(new RectF(mFrameRect), 10*scale, 10*scale, mMaskPaint);

			mMaskPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
			canvas.drawRoundRect(new RectF(mCropRect), 10*scale, 10*scale, mMaskPaint);
		}
	}


	/**
	 * Lines sit at the crop rect's thirds by integer division; a width of 100 puts them 33 and 66
	 * from the left.
	 */
	public final void drawGrid(Canvas canvas) {
		// crop grid
		int cropWidth = mCropRect.width();
		int cropHeight = mCropRect.height();

		// draw all grid lines
		int wRecThird = cropWidth/3;
		int wRecThird2 = 2 * wRecThird;

		// draw rows and columns
		canvas.drawLine(mCropRect.left + wRecThird, mCropRect.top, mCropRect.left + wRecThird, mCropRect.bottom, mGridPaint);
		canvas.drawLine(mCropRect.left + wRecThird2, mCropRect.top, mCropRect.left + wRecThird2, mCropRect.bottom, mGridPaint);

		int hRecThird = cropHeight/3;
		int hRecThird2 = 2 * hRecThird;
		canvas.drawLine(mCropRect.left, mCropRect.top + hRecThird, mCropRect.right, mCropRect.top + hRecThird, mGridPaint);
		canvas.drawLine(mCropRect.left, mCropRect.top + hRecThird2, mCropRect.right, mCropRect.top + hRecThird2, mGridPaint);
	}

	/**
	 * Text is hidden for every type but IMAGE_WITH_TEXT; once laid out, the crop rect and mask are
	 * rebuilt before refitting.
	 */
	public void setLayoutType(ImageLayoutType imageLayoutType) {
		if(this.layoutType == imageLayoutType){
			return;
		}

		this.layoutType = imageLayoutType;

		if (this.layoutType == ImageLayoutType.IMAGE_WITH_TEXT) {
			CropConfig.setTextHidden(false);
		} else {
			CropConfig.setTextHidden(true);
		}

		if (mFrameRect != null) {
			computeCropRect();
			drawOverlay();
		}
		fitImageToCrop();
		invalidate();
	}

	/**
	 * The previous image is recycled before the new one is stored; a null argument clears the
	 * image and the fit then does nothing.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (mImage != null) {
			mImage.recycle();
			mImage = null;
		}
		mImage = bitmap;
		fitImageToCrop();
		invalidate();
	}

	/**
	 * Forces IMAGE_FULL without setLayoutType's change check. A null bitmap sends drawOverlay to
	 * its white-frame branch.
	 */
	public void setFrameBackground(Bitmap bitmap) {
		this.mFrameBackground = bitmap;
		this.layoutType = ImageLayoutType.IMAGE_FULL;
		CropConfig.setTextHidden(true);
		if (mFrameRect != null) {
			computeCropRect();
			drawOverlay();
		}
		fitImageToCrop();
		invalidate();
	}

	public Bitmap getFrameImage() {
		return mFrameBackground;
	}

	public Bitmap getBitmap() {
		return mImage;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
