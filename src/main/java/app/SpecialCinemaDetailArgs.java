/*
 * Rebuilds the screen's arguments from a Bundle and keeps them in a map keyed by argument name,
 * which the getter reads. fromBundle throws rather than returning args without a non-null item.
 */
package app;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the special cinema detail screen: the required "specialCinemaItem"
 * (AppDirections.specialCinemaDetail).
 */
public class SpecialCinemaDetailArgs {

    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static SpecialCinemaDetailArgs fromBundle(Bundle bundle) {
        SpecialCinemaDetailArgs args = new SpecialCinemaDetailArgs();
        // The class loader is set before reading so the bundle can unparcel the app's own
        // SpecialCinemaItem type.
        bundle.setClassLoader(SpecialCinemaDetailArgs.class.getClassLoader());
        if (!bundle.containsKey("specialCinemaItem")) {
            throw new IllegalArgumentException("Required argument \"specialCinemaItem\" is missing and does not have an android:defaultValue");
        }
        // The check depends only on the class, so it gives the same answer on every call.
        if (Parcelable.class.isAssignableFrom(SpecialCinemaItem.class) || Serializable.class.isAssignableFrom(SpecialCinemaItem.class)) {
            // bundle.get returns the value untyped, and the cast assumes the key holds a
            // SpecialCinemaItem.
            SpecialCinemaItem specialCinemaItem = (SpecialCinemaItem) bundle.get("specialCinemaItem");
            if (specialCinemaItem == null) {
                throw new IllegalArgumentException("Argument \"specialCinemaItem\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("specialCinemaItem", specialCinemaItem);
        } else {
            throw new UnsupportedOperationException(SpecialCinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return args;
    }

    public SpecialCinemaItem getSpecialCinemaItem() {
        // Returns null on an instance made with the plain constructor, since only fromBundle fills
        // the map.
        return (SpecialCinemaItem) arguments.get("specialCinemaItem");
    }
}
