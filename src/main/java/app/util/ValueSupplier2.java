package app.util;

/**
 * Supplies a value.
 */
public interface ValueSupplier2<V> {

    /**
     * The only method, so a lambda can implement this interface.
     */
    V get();
}
