package app.util;

import android.os.Bundle;

/**
 * Argument of the gift order screen (AppDirections.giftOrderDetail): the order id, stored under
 * "orderId".
 */
public class GiftOrderDetailArgs {

    public String orderId;

    public static GiftOrderDetailArgs fromBundle(Bundle bundle) {
        GiftOrderDetailArgs args = new GiftOrderDetailArgs();
        // A missing key gives a null orderId; nothing here rejects it.
        args.orderId = bundle.getString("orderId");
        return args;
    }

    public String getOrderId() {
        return orderId;
    }
}
