/*
 * Declares an empty interface; an implementing type takes on no methods.
 */
package app.util;

public interface UnusedTypeNine {
}
