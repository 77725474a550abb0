/*
 * Interface for a bitmap pool that takes bitmaps in, hands them out by size and config, and trims
 * or clears memory.
 */
package app.util;

import android.graphics.Bitmap;

public interface BitmapPool {
    boolean offer(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    void trimMemory(int i);

    void clearMemory();

    Bitmap getDirty(int width, int height, Bitmap.Config config);
}
