package app.util;

import java.util.Iterator;

/**
 * An {@link Iterator} that does not support the remove method.
 *
 * @param <E> The type of elements returned by this iterator.
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E> {

    /**
     * @deprecated {@link #remove()} is not supported in this class.
     */
    @Override
    @Deprecated
    public final void remove() {
        // Always throws, so callers cannot remove elements through this iterator.
        throw new UnsupportedOperationException();
    }
}
