package app;

import android.os.Bundle;

/**
 * The product order screen's argument: the order id that the transaction history and product
 * payment directions put under "orderId".
 */
public class ProductOrderDetailArgs {
    private final String orderId;

    private ProductOrderDetailArgs(String orderId) {
        this.orderId = orderId;
    }

    public static ProductOrderDetailArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(ProductOrderDetailArgs.class.getClassLoader());
        // getString gives null for a missing key; there is no required check, so orderId may be
        // null.
        return new ProductOrderDetailArgs(bundle.getString("orderId"));
    }

    public String getOrderId() {
        return orderId;
    }
}
