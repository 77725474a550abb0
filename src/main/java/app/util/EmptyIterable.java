/*
 * A shared ItemSequence whose iterator method always returns EmptyIterator.INSTANCE.
 */
package app.util;

import java.util.Iterator;

public final class EmptyIterable implements ItemSequence {
  public static final EmptyIterable INSTANCE = new EmptyIterable();
  @Override
  public Iterator iterator() {
    return EmptyIterator.INSTANCE;
  }
}
