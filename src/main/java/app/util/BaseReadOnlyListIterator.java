/*
 * Makes list iterators read-only: add and set always throw UnsupportedOperationException, and
 * subclasses cannot override them.
 */
package app.util;

import java.util.ListIterator;

public abstract class BaseReadOnlyListIterator extends BaseListIterator implements ListIterator {
	@Deprecated @Override public final void add(Object v) {
		throw new UnsupportedOperationException();
	}

	@Deprecated @Override public final void set(Object v) {
		throw new UnsupportedOperationException();
	}
}
