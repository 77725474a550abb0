package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Static image helpers: URL loading into an ImageView through Glide with one of a few option sets,
 * and the bitmap decode/scale/encode steps used for photos.
 */
public final class ImageLoader {

    /** Plain load, cached on disk in every form. */
    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    /** Posters, badges and campaign art: the whole image fits inside the view. */
    public static final RequestOptions POSTER_MODE = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter();
    /** Avatars: cropped to a circle. */
    public static final RequestOptions CIRCLE_CROP = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop();
    /** Full-width backgrounds: the image fills the view and the overflow is cropped. */
    public static final RequestOptions FULL_WIDTH = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

    private ImageLoader() {
    }

    /**
     * Loads url into imageView. placeholder and error are drawable ids shown while loading and on
     * failure (0 = none); an empty url shows the error drawable, else the placeholder.
     */
    public static void load(Context context, ImageView imageView, String url, int placeholder, int error,
                            RequestOptions options, RequestListener<Drawable> listener) {
        // A copy, so the placeholder and error set here stay out of the shared option sets.
        RequestOptions requestOptions = (options == null ? DEFAULT_OPTIONS : options).clone();
        if (placeholder != 0) {
            requestOptions = requestOptions.placeholder(placeholder);
        }
        if (error != 0) {
            requestOptions = requestOptions.error(error);
        } else if (placeholder != 0) {
            requestOptions = requestOptions.error(placeholder);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(requestOptions);
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /**
     * Loads the drawable resource resId into imageView, the same way load does a url.
     */
    public static void loadImageRes(Context context, ImageView imageView, int resId, int placeholder, int error,
                                    RequestOptions options, RequestListener<Drawable> listener) {
        RequestOptions requestOptions = (options == null ? DEFAULT_OPTIONS : options).clone();
        if (placeholder != 0) {
            requestOptions = requestOptions.placeholder(placeholder);
        }
        if (error != 0) {
            requestOptions = requestOptions.error(error);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(resId).apply(requestOptions);
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /**
     * The largest power of two by which the image in options (bounds already decoded) can be
     * shrunk while staying at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the image file at path, sampled down to about the screen size. Null when the file
     * cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales bitmap down, keeping its aspect ratio, to fit inside maxWidth x maxHeight. A bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** The bitmap encoded as JPEG at the given quality (0-100); null when there is no bitmap. */
    public static ByteArrayOutputStream compress(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream;
    }

    /** Writes bitmap to path (PNG for a .png path, else JPEG); true when it was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, outputStream);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes the image at a content or file uri through the context's content resolver, sampled
     * down to about the screen size like decodeFile. Null when it cannot be read or decoded.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (uri == null) return null;
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            return null;
        }
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;
        try (InputStream inputStream = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
