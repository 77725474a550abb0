/*
 * Contract for views whose check-mark drawable accepts a tint color list and a PorterDuff blend
 * mode.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CheckMarkTintTarget {
    void setSupportCheckMarkTintList(ColorStateList tintList);

    void setSupportCheckMarkTintMode(PorterDuff.Mode tintMode);
}
