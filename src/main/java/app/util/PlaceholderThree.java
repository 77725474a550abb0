/*
 * Declares an empty, non-final class with no members.
 */
package app.util;

public class PlaceholderThree {
}
