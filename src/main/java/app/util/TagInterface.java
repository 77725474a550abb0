/*
 * Declares an empty interface with no methods or constants.
 */
package app.util;

public interface TagInterface {}
