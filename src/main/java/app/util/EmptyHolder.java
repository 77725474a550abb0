package app.util;

/**
 * Final class with no members; it holds no state and no behaviour.
 * Declares no members; it has no fields or methods to use.
 */
public final class EmptyHolder {
}
