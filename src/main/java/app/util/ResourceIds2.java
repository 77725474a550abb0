/*
 * Holds one int resource id, assigned once in a static initializer.
 */
package app.util;

public final class ResourceIds2 {
    // Raw resource id
    public static final int CORE_RES_ID;

    static {
        CORE_RES_ID = 2131362726;
    }
}
