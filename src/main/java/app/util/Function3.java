/*
 * Adds no methods to ResultFunction; P1, P2 and P3 are unused here.
 */
package app.util;

public interface Function3<P1, P2, P3, R> extends ResultFunction<R> {
}
