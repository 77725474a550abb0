/*
 * Declares an empty final class in the util package, with no members.
 */
package app.util;

public final class ExtraUtils {
}
