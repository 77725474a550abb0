/*
 * Holds four consecutive fixed int constants, which callers reference by name rather than value.
 */
package app.util;

public final class IconResources {

    public static final int ICON_RES_1 = 2130837531;

    public static final int ICON_RES_2 = 2130837532;

    public static final int ICON_RES_3 = 2130837533;

    public static final int ICON_RES_4 = 2130837534;
}
