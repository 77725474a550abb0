package app.util;

/**
 * A row of the payment screens' list (method, discount, combo, product, partner banner...); the item
 * type picks the row's view.
 */
public interface PaymentListItem {

    /**
     * PaymentItemAdapter uses this as the row's view type. -1 and -2 are taken by its header and
     * footer frames.
     */
    int getItemType();
}
