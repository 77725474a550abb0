/*
 * Turns the payment screen's Bundle into typed values. fromBundle checks that each key is present,
 * throwing IllegalArgumentException if it is missing. It then stores the cast value in a map that
 * the getters read back under the same key.
 */
package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;

import java.util.HashMap;

/**
 * Reads the product payment screen's arguments as the shop cart's action puts them: the pickup
 * cinema under "cinemaItem" and the cart's bill under "billingItem".
 */
public class ProductPaymentArgs {
    /**
     * A raw map keyed by argument name, filled only by fromBundle.
     */
    public final HashMap values = new HashMap();

    public static ProductPaymentArgs fromBundle(Bundle bundle) {
        ProductPaymentArgs args = new ProductPaymentArgs();
        // Set before any read so that the serialized entity classes can be resolved when the
        // Bundle unparcels them.
        bundle.setClassLoader(ProductPaymentArgs.class.getClassLoader());
        if (!bundle.containsKey("cinemaItem")) {
            throw new IllegalArgumentException("Required argument \"cinemaItem\" is missing and does not have an android:defaultValue");
        }
        // A key that is present with a null value passes the check and is stored as null. A value
        // of another class fails this cast with ClassCastException.
        args.values.put("cinemaItem", (CinemaItem) bundle.getSerializable("cinemaItem"));
        if (!bundle.containsKey("billingItem")) {
            throw new IllegalArgumentException("Required argument \"billingItem\" is missing and does not have an android:defaultValue");
        }
        args.values.put("billingItem", (BillingItem) bundle.getSerializable("billingItem"));
        return args;
    }

    /**
     * Returns whatever fromBundle stored, which may be null.
     */
    public CinemaItem getCinemaItem() {
        return (CinemaItem) values.get("cinemaItem");
    }

    public BillingItem getBillingItem() {
        return (BillingItem) values.get("billingItem");
    }
}
