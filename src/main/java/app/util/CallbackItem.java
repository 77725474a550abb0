/*
 * Wraps an ItemModel so its value can be sized with SizeCalculator and handed to the callback;
 * both methods read item.getValue() again on every call.
 */
package app.util;

public class CallbackItem extends BaseItem<ItemModel> {

    public final ItemCallback callback;

    public CallbackItem(ItemModel object, ItemCallback onRequestConfigCallback) {
        super(object);
        callback = onRequestConfigCallback;
    }

    @Override
    public int getSize() {
        return SizeCalculator.sizeOf(item.getValue());
    }

    @Override
    public void dispatch() {
        callback.onValue(item.getValue());
    }
}
