package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.GiftItem;

import java.util.HashMap;

/**
 * The arguments of the eGift confirm step: the theme ("giftItem"), the chosen price
 * ("selectedPrice") and the recipient data ("userInfoHash") the info step puts.
 */
public class GiftConfirmArgs {
    /**
     * This raw map is keyed by argument name. The getters cast without checks, so a wrong type
     * fails with ClassCastException in the getter, not in fromBundle.
     */
    public final HashMap arguments = new HashMap();

    /**
     * All three keys are required, read in the order giftItem, selectedPrice, userInfoHash; the
     * first missing or null one throws IllegalArgumentException naming it.
     */
    public static GiftConfirmArgs fromBundle(Bundle bundle) {
        GiftConfirmArgs args = new GiftConfirmArgs();
        // The class loader is set before any read so that Parcelable or Serializable values of app
        // classes can be unmarshalled.
        bundle.setClassLoader(GiftConfirmArgs.class.getClassLoader());
        args.arguments.put("giftItem", GiftInfoArgs.require(bundle, "giftItem"));
        args.arguments.put("selectedPrice", GiftInfoArgs.require(bundle, "selectedPrice"));
        args.arguments.put("userInfoHash", GiftInfoArgs.require(bundle, "userInfoHash"));
        return args;
    }

    public GiftItem.GiftThemeDetailItem getGiftItem() {
        return (GiftItem.GiftThemeDetailItem) arguments.get("giftItem");
    }

    public GiftItem.GiftPriceItem getSelectedPrice() {
        return (GiftItem.GiftPriceItem) arguments.get("selectedPrice");
    }

    public HashMap<String, String> getUserInfoHash() {
        // This cast is unchecked: the map's key and value types are never verified.
        return (HashMap<String, String>) arguments.get("userInfoHash");
    }
}
