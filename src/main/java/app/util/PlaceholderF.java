/*
 * Empty final class with no fields or methods and no behavior.
 */
package app.util;

public final class PlaceholderF {
}
