package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.GiftItem;

import java.util.HashMap;

/**
 * The arguments of the eGift info step: the theme ("giftItem") and the chosen price
 * ("selectedPrice") the theme detail puts.
 */
public class GiftInfoArgs {
    /**
     * This raw map is keyed by argument name; the getters cast its values without checks.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Both keys are required, read in the order giftItem, selectedPrice; the first missing or null
     * one throws IllegalArgumentException naming it.
     */
    public static GiftInfoArgs fromBundle(Bundle bundle) {
        GiftInfoArgs args = new GiftInfoArgs();
        // The class loader is set before reading so that entries of app classes can be
        // unmarshalled.
        bundle.setClassLoader(GiftInfoArgs.class.getClassLoader());
        args.arguments.put("giftItem", require(bundle, "giftItem"));
        args.arguments.put("selectedPrice", require(bundle, "selectedPrice"));
        return args;
    }

    /**
     * Package-private and shared with GiftConfirmArgs. containsKey is checked first so a missing
     * key and a key holding null fail with different messages.
     */
    static Object require(Bundle bundle, String key) {
        if (!bundle.containsKey(key)) {
            throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
        }
        Object value = bundle.get(key);
        if (value == null) {
            throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
        }
        return value;
    }

    public GiftItem.GiftThemeDetailItem getGiftItem() {
        return (GiftItem.GiftThemeDetailItem) arguments.get("giftItem");
    }

    public GiftItem.GiftPriceItem getSelectedPrice() {
        return (GiftItem.GiftPriceItem) arguments.get("selectedPrice");
    }
}
