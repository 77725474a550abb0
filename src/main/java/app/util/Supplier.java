/*
 * Generic interface with a single get() method returning a T.
 */
package app.util;

public interface Supplier<T> {
    T get();
}
