package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.CinemaItem;

import java.util.HashMap;

/**
 * Arguments of the booking-by-cinema detail screen, as the cinema list and the cinema detail put
 * them: the cinema (required) and a format to preselect ("" when none).
 */
public class ArgumentsParser {

    public final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public static ArgumentsParser fromBundle(Bundle bundle) {
        ArgumentsParser args = new ArgumentsParser();
        // The class loader must be set before get() so that CinemaItem can be restored.
        bundle.setClassLoader(ArgumentsParser.class.getClassLoader());
        // A key put with a null value passes this check and is then rejected by the null check
        // below.
        if (!bundle.containsKey("cinemaItem")) {
            throw new IllegalArgumentException("Required argument \"cinemaItem\" is missing and does not have an android:defaultValue");
        }
        CinemaItem cinemaItem = (CinemaItem) bundle.get("cinemaItem");
        if (cinemaItem == null) {
            throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
        }
        args.values.put("cinemaItem", cinemaItem);
        String movieType = bundle.getString("specialSelectedString");
        // A missing or null format is stored as "", so getMovieType never returns null after
        // fromBundle.
        args.values.put("specialSelectedString", movieType == null ? "" : movieType);
        return args;
    }

    public CinemaItem getCinemaItem() {
        return (CinemaItem) values.get("cinemaItem");
    }

    public String getMovieType() {
        return (String) values.get("specialSelectedString");
    }
}
