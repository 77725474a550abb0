/*
 * Reads the required category out of a navigation Bundle and keeps it in a map under the same key,
 * so getGiftHomeItem returns what fromBundle stored. A directly constructed instance has an empty
 * map, and its getter returns null.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.GiftItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The argument of the gift list of one category: the category ("giftCateItem") the gift home
 * puts.
 */
public class GiftListByCategoryArgs {
    public final HashMap arguments = new HashMap();

    /**
     * A missing giftCateItem key or a null value throws IllegalArgumentException.
     */
    public static GiftListByCategoryArgs fromBundle(Bundle bundle) {
        GiftListByCategoryArgs args = new GiftListByCategoryArgs();
        // The bundle needs the app's class loader to rebuild a GiftHomeItem from its stored form.
        bundle.setClassLoader(GiftListByCategoryArgs.class.getClassLoader());
        if (!bundle.containsKey("giftCateItem")) {
            throw new IllegalArgumentException("Required argument \"giftCateItem\" is missing and does not have an android:defaultValue");
        }
        // The check is on the class, not the value, so it gives the same result on every call.
        if (!Parcelable.class.isAssignableFrom(GiftItem.GiftHomeItem.class) && !Serializable.class.isAssignableFrom(GiftItem.GiftHomeItem.class)) {
            throw new UnsupportedOperationException(GiftItem.GiftHomeItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // A value of another type fails here with a ClassCastException.
        GiftItem.GiftHomeItem giftCateItem = (GiftItem.GiftHomeItem) bundle.get("giftCateItem");
        if (giftCateItem == null) {
            throw new IllegalArgumentException("Argument \"giftCateItem\" is marked as non-null but was passed a null value.");
        }
        args.arguments.put("giftCateItem", giftCateItem);
        return args;
    }

    public GiftItem.GiftHomeItem getGiftHomeItem() {
        return (GiftItem.GiftHomeItem) arguments.get("giftCateItem");
    }
}
