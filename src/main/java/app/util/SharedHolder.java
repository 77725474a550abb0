/*
 * Holds one static, mutable ThreadUtils reference, null until assigned.
 */
package app.util;

public final class SharedHolder {
    public static ThreadUtils instance;
}
