/*
 * Holds five screen arguments for a gift payment in one map. fromBundle reads them from a Bundle,
 * checking the required keys in a fixed order and failing on the first one missing, and typed
 * getters cast the values back out. equals, hashCode and toString all read through these getters,
 * so they agree on the same five values, and each of them needs "amount" to be present.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.GiftItem;

import java.io.Serializable;
import java.util.HashMap;

public class GiftPaymentArgs {
    /**
     * Keys are the five argument names; values are stored exactly as read from the Bundle, so a
     * key that is present may still map to null.
     */
    public final HashMap arguments = new HashMap();

    public static GiftPaymentArgs fromBundle(Bundle bundle) {
        GiftPaymentArgs giftPaymentArgs = new GiftPaymentArgs();
        // Sets the class loader before any get, so app-defined Parcelable or Serializable values
        // in the Bundle can be unmarshalled.
        bundle.setClassLoader(GiftPaymentArgs.class.getClassLoader());
        // Keys are checked in the order giftItem, selectedPrice, userInfoHash, giftTopUpItem,
        // amount, and the first one missing throws IllegalArgumentException naming it; for
        // example, a Bundle holding only giftItem and amount fails on selectedPrice.
        if (bundle.containsKey("giftItem")) {
            // Each type check rejects a class that is neither Parcelable nor Serializable with
            // UnsupportedOperationException; the cast that follows throws ClassCastException if
            // the stored value has another type.
            if (Parcelable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class) || Serializable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class)) {
                GiftItem.GiftThemeDetailItem giftThemeDetailItem = (GiftItem.GiftThemeDetailItem) bundle.get("giftItem");
                giftPaymentArgs.arguments.put("giftItem", giftThemeDetailItem);
                if (bundle.containsKey("selectedPrice")) {
                    if (Parcelable.class.isAssignableFrom(GiftItem.GiftPriceItem.class) || Serializable.class.isAssignableFrom(GiftItem.GiftPriceItem.class)) {
                        GiftItem.GiftPriceItem giftPriceItem = (GiftItem.GiftPriceItem) bundle.get("selectedPrice");
                        giftPaymentArgs.arguments.put("selectedPrice", giftPriceItem);
                        if (bundle.containsKey("userInfoHash")) {
                            // HashMap implements Serializable, so this check always passes.
                            if (Parcelable.class.isAssignableFrom(HashMap.class) || Serializable.class.isAssignableFrom(HashMap.class)) {
                                HashMap hashMapUserInfo = (HashMap) bundle.get("userInfoHash");
                                giftPaymentArgs.arguments.put("userInfoHash", hashMapUserInfo);
                                if (bundle.containsKey("giftTopUpItem")) {
                                    if (Parcelable.class.isAssignableFrom(GiftItem.class) || Serializable.class.isAssignableFrom(GiftItem.class)) {
                                        GiftItem giftTopUpItem = (GiftItem) bundle.get(
                                                "giftTopUpItem");
                                        giftPaymentArgs.arguments.put("giftTopUpItem", giftTopUpItem);
                                        if (bundle.containsKey("amount")) {
                                            // getLong returns 0 for a key present with a non-long
                                            // value, so only a missing key is an error here.
                                            long aLong = bundle.getLong("amount");
                                            giftPaymentArgs.arguments.put("amount", Long.valueOf(
                                                    aLong));
                                            return giftPaymentArgs;
                                        }
                                        throw new IllegalArgumentException(
                                                "Required argument \"amount\" is missing and does " +
                                                        "not have an android:defaultValue");
                                    }
                                    throw new UnsupportedOperationException(GiftItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                                }
                                throw new IllegalArgumentException(
                                        "Required argument \"giftTopUpItem\" is missing and does" +
                                                " not have an android:defaultValue");
                            }
                            throw new UnsupportedOperationException(HashMap.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                        }
                        throw new IllegalArgumentException(
                                "Required argument \"userInfoHash\" is missing and does not " +
                                        "have an android:defaultValue");
                    }
                    throw new UnsupportedOperationException(GiftItem.GiftPriceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
                throw new IllegalArgumentException(
                        "Required argument \"selectedPrice\" is missing and does not have an android" +
                                ":defaultValue");
            }
            throw new UnsupportedOperationException(GiftItem.GiftThemeDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        throw new IllegalArgumentException(
                "Required argument \"giftItem\" is missing and does not have an android:default" +
                        "Value");
    }

    /**
     * Instances are equal only if, for each of the five keys, both have or both lack the key and
     * the values match, with null equal to null; amount is compared as a primitive.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            GiftPaymentArgs that = (GiftPaymentArgs) object;
            if (this.arguments.containsKey("giftItem") != that.arguments.containsKey(
                    "giftItem")) {
                return false;
            }
            if (getGiftItem() != null ? !getGiftItem().equals(that.getGiftItem()) :
                    that.getGiftItem() != null) {
                return false;
            }
            if (this.arguments.containsKey("selectedPrice") != that.arguments.containsKey(
                    "selectedPrice")) {
                return false;
            }
            if (getSelectedPrice() != null ? !getSelectedPrice().equals(that.getSelectedPrice()) :
                    that.getSelectedPrice() != null) {
                return false;
            }
            if (this.arguments.containsKey("userInfoHash") != that.arguments.containsKey(
                    "userInfoHash")) {
                return false;
            }
            if (getUserInfoHash() != null ? !getUserInfoHash().equals(that.getUserInfoHash()) :
                    that.getUserInfoHash() != null) {
                return false;
            }
            if (this.arguments.containsKey("giftTopUpItem") != that.arguments.containsKey(
                    "giftTopUpItem")) {
                return false;
            }
            if (getGiftTopUpItem() != null ? !getGiftTopUpItem().equals(that.getGiftTopUpItem()) :
                    that.getGiftTopUpItem() != null) {
                return false;
            }
            if (this.arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
                return false;
            }
            // Reached only when both have or both lack amount; in the second case getAmount throws
            // NullPointerException.
            return getAmount() == that.getAmount();
        }
        return false;
    }

    /**
     * Combines the same five values as equals using the usual 31 multiplier, with null counting as
     * 0, so equal instances hash equally.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getGiftItem() != null ? getGiftItem().hashCode() : 0);
        result = 31 * result + (getSelectedPrice() != null ? getSelectedPrice().hashCode() : 0);
        result = 31 * result + (getUserInfoHash() != null ? getUserInfoHash().hashCode() : 0);
        result = 31 * result + (getGiftTopUpItem() != null ? getGiftTopUpItem().hashCode() : 0);
        // Folds the 64-bit amount into an int by XOR of its high and low halves, e.g. amount 5
        // gives 5 and amount 4294967296 (2^32) gives 1.
        result = 31 * result + (int) (getAmount() ^ (getAmount() >>> 32));
        return result;
    }

    public String toString() {
        return "GiftPaymentArgs{" +
                "giftItem=" + getGiftItem() +
                ", selectedPrice=" + getSelectedPrice() +
                ", userInfoHash=" + getUserInfoHash() +
                ", giftTopUpItem=" + getGiftTopUpItem() +
                ", amount=" + getAmount() +
                "}";
    }

    public GiftItem.GiftThemeDetailItem getGiftItem() {
        return (GiftItem.GiftThemeDetailItem) arguments.get("giftItem");
    }

    public GiftItem.GiftPriceItem getSelectedPrice() {
        return (GiftItem.GiftPriceItem) arguments.get("selectedPrice");
    }

    public HashMap getUserInfoHash() {
        return (HashMap) arguments.get("userInfoHash");
    }

    public GiftItem getGiftTopUpItem() {
        return (GiftItem) arguments.get("giftTopUpItem");
    }

    /**
     * Unboxes the stored Long and throws NullPointerException if amount is absent or null; equals,
     * hashCode and toString all call this.
     */
    public long getAmount() {
        return (long) arguments.get("amount");
    }
}
