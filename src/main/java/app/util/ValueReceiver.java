/*
 * Consumer that keeps only the last accepted ValueItem, replacing any earlier one.
 */
package app.util;

public final class ValueReceiver implements ItemConsumer<ValueItem> {

    public ValueItem value;

    @Override
    public void accept(ValueItem received) {
        value = received;
    }
}
