/*
 * Iterator base whose next delegates to nextElement and whose remove always throws
 * UnsupportedOperationException.
 */
package app.util;

public abstract class ReadOnlyIterator2 implements ElementIterator {
    public Object next() {
        return this.nextElement();
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
