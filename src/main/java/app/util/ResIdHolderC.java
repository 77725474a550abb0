/*
 * Exposes one compile-time integer constant named resId and nothing else.
 */
package app.util;

public final class ResIdHolderC {
  public static final int resId = 2131558722;
}
