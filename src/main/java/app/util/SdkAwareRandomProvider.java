/*
 * Chooses the Random implementation by platform level. It returns PlatformRandom when the SDK is
 * 34 or higher or is unknown, and otherwise the base class's choice. SDK_INT is read once by
 * reflection in a static initializer; a failure, a non-Integer or a non-positive value leaves it
 * null.
 */
package app.util;

import kotlin.random.Random;

public class SdkAwareRandomProvider extends RandomProviderBase {

    private boolean isSdkAtLeast(int sdk) {
        var current = SdkVersion.SDK_INT;
        // An unknown (null) version counts as new enough.
        return current == null || current >= sdk;
    }

    @Override
    public Random createRandom() {
        if (isSdkAtLeast(34))
            return new PlatformRandom();
        return super.createRandom();
    }

    public static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer SDK_INT;

        static {
            Integer sdkInt;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                sdkInt = obj instanceof Integer ? (Integer) obj : null;
            } catch (Throwable e) {
                sdkInt = null;
            }
            SDK_INT = sdkInt != null && sdkInt > 0 ? sdkInt : null;
        }
    }
}
