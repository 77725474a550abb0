/*
 * Holds three consecutive fixed int constants, which callers reference by name.
 */
package app.util;

public final class DimensionResources {

    public static final int DIMEN_1 = 2131165414;

    public static final int DIMEN_2 = 2131165415;

    public static final int DIMEN_3 = 2131165416;
}
