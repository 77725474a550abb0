/*
 * Exposes one compile-time integer constant named resId and nothing else.
 */
package app.util;

public final class ResIdHolderA {
    public static final int resId = 2130969652;
}
