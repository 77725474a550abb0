/*
 * Deprecated subclass of BasePlaceholder that adds no members of its own.
 */
package app.util;

@Deprecated
public class DeprecatedPlaceholder extends BasePlaceholder {

}
