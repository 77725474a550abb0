package app.util;

/**
 * Final class with no members; it holds no state and no behaviour.
 */
public final class EmptyHolder {
}
