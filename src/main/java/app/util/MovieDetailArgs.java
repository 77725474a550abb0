package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.HashMap;

/**
 * Arguments of the booking-by-movie screen, as AppDirections.bookingByMovieDetail puts them:
 * the movie (required) and the format chosen before ("" when none).
 */
public class MovieDetailArgs {

    public final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public static MovieDetailArgs fromBundle(Bundle bundle) {
        MovieDetailArgs args = new MovieDetailArgs();
        // The class loader must be set before get() so that MoviesItem can be restored.
        bundle.setClassLoader(MovieDetailArgs.class.getClassLoader());
        if (!bundle.containsKey("movieItem")) {
            throw new IllegalArgumentException("Required argument \"movieItem\" is missing and does not have an android:defaultValue");
        }
        MoviesItem movieItem = (MoviesItem) bundle.get("movieItem");
        // Unlike a missing key, a null movie is also rejected.
        if (movieItem == null) {
            throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
        }
        args.values.put("movieItem", movieItem);
        String selectedFormat = bundle.getString("selectedFormat");
        // A missing or null format is stored as "", so getMovieKey never returns null.
        args.values.put("selectedFormat", selectedFormat == null ? "" : selectedFormat);
        return args;
    }

    public MoviesItem getMovie() {
        return (MoviesItem) values.get("movieItem");
    }

    /**
     * Returns the selectedFormat value, "" when none was passed.
     */
    public String getMovieKey() {
        return (String) values.get("selectedFormat");
    }
}
