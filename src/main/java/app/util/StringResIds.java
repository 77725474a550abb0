/*
 * Holds one int resource id, set when the class initializes.
 */
package app.util;

public final class StringResIds {
    // Raw resource id
    public static final int STRING_RES_ID;

    static {
        STRING_RES_ID = 2132018274;
    }
}
