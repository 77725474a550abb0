/*
 * Gets the KeyguardManager and reports whether the device is secured, choosing calls by SDK level.
 * On API 23 and later it uses the class-based system service lookup and isDeviceSecure. Earlier
 * versions fall back to the string service name and isKeyguardSecure. If no manager is available,
 * the device is reported as not secured.
 */
package app.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Static utility containing {@link android.app.KeyguardManager} helpers.
 */
public class KeyguardUtils {

    public static KeyguardManager getKeyguardManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return KeyguardApi23.getKeyguardManager(context);
        } else {
            // The instanceof check turns a missing or unexpected service object into null instead
            // of a ClassCastException.
            Object keyguardManager = context.getSystemService("keyguard");
            if (keyguardManager instanceof KeyguardManager) {
                return (KeyguardManager) keyguardManager;
            } else {
                return null;
            }
        }
    }

    public static boolean isDeviceSecured(Context context) {
        KeyguardManager keyguardManager = getKeyguardManager(context);
        if (keyguardManager == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? KeyguardApi23.isDeviceSecure(keyguardManager) : KeyguardSecureCheck.isKeyguardSecure(keyguardManager);
    }

    /**
     * Wraps the pre-23 check so it sits beside the API 23 variant and the dispatch above stays
     * symmetric.
     */
    public static class KeyguardSecureCheck {
        public static boolean isKeyguardSecure(KeyguardManager keyguardManager) {
            return keyguardManager.isKeyguardSecure();
        }
    }

    /**
     * Holds the calls that need API 23. They are reached only behind the SDK_INT checks in the
     * outer methods.
     */
    public static class KeyguardApi23 {
        public static KeyguardManager getKeyguardManager(Context context) {
            return context.getSystemService(KeyguardManager.class);
        }

        public static boolean isDeviceSecure(KeyguardManager keyguardManager) {
            return keyguardManager.isDeviceSecure();
        }
    }
}
