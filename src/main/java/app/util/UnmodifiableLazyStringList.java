/*
 * Read-only view over another LazyStringList. Reads such as get, size, getRaw and iteration
 * forward to the delegate, so later changes made through the delegate show through this view.
 * Mutations throw UnsupportedOperationException, either in the overrides here or through
 * AbstractList's default add, set and remove.
 */
package app.util;

import com.google.protobuf.ByteString;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * {@link LazyStringList} that wraps another {@link LazyStringList} such that
 * it cannot be modified via the wrapper.
 */
public class UnmodifiableLazyStringList extends AbstractList<String> implements LazyStringList, RandomAccess {

    public final LazyStringList delegate;

    public UnmodifiableLazyStringList(LazyStringList list) {
        this.delegate = list;
    }


    @Override
    public String get(int index) {
        return delegate.get(index);
    }


    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            // Wraps the delegate's iterator instead of returning it, so the delegate's remove
            // cannot be reached through this view.
            public Iterator<String> delegate = UnmodifiableLazyStringList.this.delegate.iterator();

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public String next() {
                return delegate.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }


    @Override
    public ListIterator<String> listIterator(final int index) {
        return new ListIterator<String>() {
            // Starts at the caller's index; the bounds are checked by the delegate's listIterator,
            // not here.
            public ListIterator<String> delegate = UnmodifiableLazyStringList.this.delegate.listIterator(index);

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public String next() {
                return delegate.next();
            }

            @Override
            public boolean hasPrevious() {
                return delegate.hasPrevious();
            }

            @Override
            public String previous() {
                return delegate.previous();
            }

            @Override
            public int nextIndex() {
                return delegate.nextIndex();
            }

            @Override
            public int previousIndex() {
                return delegate.previousIndex();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void set(String o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(String o) {
                throw new UnsupportedOperationException();
            }
        };
    }


    @Override
    public int size() {
        return delegate.size();
    }


    /**
     * ByteString additions are refused in the same way as the String mutators.
     */
    @Override
    public void add2(ByteString element) {
        throw new UnsupportedOperationException();
    }


    @Override
    public Object getRaw(int index) {
        return delegate.getRaw(index);
    }


    @Override
    public List<?> getUnderlyingElements() {
        // Returned exactly as the delegate gives it; this level adds no read-only wrapper.
        return delegate.getUnderlyingElements();
    }


    @Override
    public LazyStringList getUnmodifiableView() {
        // The view is already unmodifiable, so it returns itself instead of wrapping again.
        return this;
    }
}
