/*
 * Final class with no members, holding no state or behavior.
 */
package app.util;

public final class EmptyHolderC {
}
