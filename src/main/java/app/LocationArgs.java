/*
 * Reads the required region list out of a navigation Bundle for getLocations. It fails fast with
 * IllegalArgumentException when the key is absent or holds null.
 */
package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.LocationCinema;

import java.util.ArrayList;

/**
 * Argument of the region picker (BookingByMovieDetailDirections.actionToSelectRegion): the regions
 * with their cinemas. It is required.
 */
public class LocationArgs {

    public ArrayList<LocationCinema> locations;

    @SuppressWarnings("unchecked")
    public static LocationArgs from(Bundle bundle) {
        LocationArgs args = new LocationArgs();
        // The class loader is set before get so that any custom classes stored in the bundle can
        // be rebuilt with this app's loader.
        bundle.setClassLoader(LocationArgs.class.getClassLoader());
        if (!bundle.containsKey("locationCinemas")) {
            throw new IllegalArgumentException("Required argument \"locationCinemas\" is missing and does not have an android:defaultValue");
        }
        args.locations = (ArrayList<LocationCinema>) bundle.get("locationCinemas");
        if (args.locations == null) {
            throw new IllegalArgumentException("Argument \"locationCinemas\" is marked as non-null but was passed a null value.");
        }
        return args;
    }

    public ArrayList<LocationCinema> getLocations() {
        return locations;
    }
}
