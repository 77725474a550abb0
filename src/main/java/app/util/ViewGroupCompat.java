/*
 * Chooses a layout-suppression and overlay implementation by API level. From 29 it calls
 * ViewGroup.suppressLayout directly. From 18 to 28 it makes the same call guarded by a
 * NoSuchMethodError catch, and below 18 it uses LegacyLayoutSuppression. getOverlay returns
 * PlatformGroupOverlay from 18 and LegacyGroupOverlay below.
 */
package app.util;

import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupCompat {
    /**
     * Static, so it is shared by all callers. Once cleared, it stays false for the rest of the
     * process.
     */
    public static boolean sSuppressLayoutSupported = true;

    public static void suppressLayout(ViewGroup viewGroup, boolean z) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(z);
        } else if (Build.VERSION.SDK_INT >= 18) {
            setSuppressLayoutCompat(viewGroup, z);
        } else {
            LegacyLayoutSuppression.suppressLayout(viewGroup, z);
        }
    }

    // Stops trying once the method turns out to be missing on this device
    public static void setSuppressLayoutCompat(ViewGroup viewGroup, boolean z) {
        if (sSuppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(z);
            } catch (NoSuchMethodError e) {
                sSuppressLayoutSupported = false;
            }
        }
    }

    public static GroupOverlay getOverlay(ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new PlatformGroupOverlay(viewGroup);
        }
        return LegacyGroupOverlay.createFrom(viewGroup);
    }
}
