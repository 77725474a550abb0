package app.util;

import com.braroza.cinema.vn.BuildConfig;

/**
 * Flags of the build variant: a debug build talks to the payment providers' sandboxes.
 */
public final class BuildConfigFlags {
    /**
     * BuildConfig.DEBUG is fixed per build variant at compile time, so none of these flags change
     * at run time.
     */
    public static final boolean debug = BuildConfig.DEBUG;
    public static final boolean isDebug = debug;
    public static final boolean IS_PRODUCTION = !debug;
    public static final boolean isProduction = IS_PRODUCTION;
    public static final boolean CHECK_APP_INSTALLED = true;
    public static final boolean momoEnabled = false;
}
