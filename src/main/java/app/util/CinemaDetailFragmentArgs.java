/*
 * Reads the cinema detail screen's one argument out of a Bundle into a map. It throws at once if
 * the argument is absent, null, or of a class a Bundle cannot hold.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.CinemaItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the cinema detail screen: the required "cinemaDetailItem" (AppDirections.cinemaDetail).
 */
public class CinemaDetailFragmentArgs {

    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static CinemaDetailFragmentArgs fromBundle(Bundle bundle) {
        CinemaDetailFragmentArgs args = new CinemaDetailFragmentArgs();
        // Set before get() so the parcelled CinemaItem can be rebuilt with the app's classes.
        bundle.setClassLoader(CinemaDetailFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("cinemaDetailItem")) {
            throw new IllegalArgumentException("Required argument \"cinemaDetailItem\" is missing and does not have an android:defaultValue");
        }
        // This is checked on the class, not the value: unless CinemaItem is Parcelable or
        // Serializable, no argument is read at all.
        if (Parcelable.class.isAssignableFrom(CinemaItem.class) || Serializable.class.isAssignableFrom(CinemaItem.class)) {
            CinemaItem cinemaDetailItem = (CinemaItem) bundle.get("cinemaDetailItem");
            if (cinemaDetailItem == null) {
                throw new IllegalArgumentException("Argument \"cinemaDetailItem\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("cinemaDetailItem", cinemaDetailItem);
        } else {
            throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return args;
    }

    /**
     * Non-null for args built by fromBundle.
     */
    public CinemaItem getCinema() {
        return (CinemaItem) arguments.get("cinemaDetailItem");
    }
}
