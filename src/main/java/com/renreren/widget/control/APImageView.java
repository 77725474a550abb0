package com.renreren.widget.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import kotlin.text.StringsKt;

import widget.R;

/**
 * Image view with rounded corners and URL loading.
 */
public final class APImageView extends AppCompatImageView {

    /**
     * Radius in pixels; 0 or less leaves the clip path untouched at the next layout.
     */
    public int cornerRadius;
    public final RectF cornerBounds = new RectF();
    /**
     * Created lazily on the first layout with a positive radius, then reset and reused on later
     * layouts.
     */
    public Path clipPath;

    /**
     * The pending density-scaled request, kept so it can be cancelled when replaced.
     */
    public Target target;

    /**
     * Construct the view programmatically.
     *
     * @param context The context of the view.
     */
    public APImageView(Context context) {
        this(context, null);
    }

    /**
     * Construct the view from XML.
     *
     * @param context The context of the view.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public APImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct the view.
     *
     * @param context      The context of the view.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     */
    public APImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.APImageView, defStyleAttr, 0);

        cornerRadius = a.getDimensionPixelSize(R.styleable.APImageView_cornerRadius, 0);

        a.recycle();
    }

    /**
     * Get the corner radius of the view.
     *
     * @return The corner radius in pixel.
     */
    public final int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Set the corner radius of the view.
     *
     * @param value The corner radius in pixel.
     */
    public final void setCornerRadius(int value) {
        // Only stored; the clip path is rebuilt from it on the next layout pass.
        cornerRadius = value;
    }

    /**
     * Set the background of the view from a bitmap.
     *
     * @param value The bitmap to be used as the background.
     */
    public final void setBackgroundBitmap(Bitmap value) {
        setBackground(toDrawable(value));
    }

    public final void setUrlDrawable(String url) {
        loadUrlWithResId(url, true, 0);
    }

    public final void loadUrlWithResId(String url, boolean useDensity, int resId) {
        // A resId of 0 means no placeholder.
        loadUrlWithDrawable(url, useDensity, resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public final void loadUrlWithDrawable(String url, boolean useDensity, Drawable drawable) {
        // An empty or null URL shows the placeholder directly and cancels any pending density
        // request.
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(drawable);
            setTarget(null);

        } else if (useDensity) {
            // If the URL's last path segment has no dot, densityUrl returns the URL unscaled and
            // that is what gets loaded.
            String scaledUrl = densityUrl(url);
            setTarget(new PicassoTarget(this, url));

            Picasso.get()
                    .load(scaledUrl)
                    .placeholder(drawable)
                    .into(target);

        } else {
            // This path loads straight into the view and does not replace or cancel the stored
            // target.
            Picasso.get()
                    .load(url)
                    .placeholder(drawable)
                    .into(this);
        }
    }

    public final Drawable toDrawable(Bitmap value) {
        final Drawable drawable;
        if (value != null) {
            drawable = new BitmapDrawable(getResources(), value);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Cancels the previous request before replacing it so a late result cannot arrive for an old
     * URL.
     */
    private void setTarget(Target target) {
        if (this.target != null) {
            Context context = getContext();

            com.squareup.picasso.Picasso.get().cancelRequest(this.target);
        }
        this.target = target;
    }

    /**
     * Inserts a density suffix before the first dot of the last path segment, e.g. "img.png" at 480 dpi becomes
     * "img_3x.png".
     */
    public final String densityUrl(String url) {
        if (url == null) return null;

        final String suffix;
        final int slash = url.lastIndexOf('/');
        final int index = StringsKt.indexOf(url, '.', slash + 1, false);
        // Index 0 (a leading dot) or no dot gives the unscaled URL.
        if (index > 0) {
            Context context = getContext();
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final int density = metrics.densityDpi;

            if (density <= 160) {
                suffix = "_1x";

            } else if (density <= 240) {
                suffix = "_1_5x";

            } else if (density <= 320) {
                suffix = "_2x";

            } else {
                suffix = "_3x";
            }
            return url.substring(0, index) + suffix + url.substring(index);
        }
        return url;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (clipPath != null && !clipPath.isEmpty()) {
            // Below API 18 the view switches to software layers before clipping to a path.
            if (Build.VERSION.SDK_INT < 18) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final Drawable drawable = getDrawable();
        // Skipped when there is no drawable or no radius, so an old clip path stays in place.
        if (cornerRadius > 0 && drawable != null) {
            // Height of the drawable when scaled to the content width
            final int drawableHeight =
                    (drawable.getIntrinsicHeight() * (getWidth() - getPaddingLeft() - getPaddingRight()))
                            / drawable.getIntrinsicWidth();
            // The vertical gap is split evenly, so the rounded rectangle hugs the centred image;
            // negative gaps count as 0.
            final float padding = (float) Math.max(0,
                    getHeight() - getPaddingTop() - getPaddingBottom() - drawableHeight) / 2;

            cornerBounds.set(getPaddingLeft(), getPaddingTop() + padding,
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - padding);

            if (clipPath == null) {
                clipPath = new Path();
            } else {
                clipPath.reset();
            }
            //noinspection ConstantConditions
            clipPath.addRoundRect(cornerBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    /**
     * Every callback is empty, so images loaded through this target are never shown on the view.
     */
    public static final class PicassoTarget implements Target {

        public PicassoTarget(APImageView imageView, String url) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
