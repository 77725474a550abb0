package app.util;

import android.os.Bundle;

/**
 * Argument of the cinema list screen (AppDirections.bookingByCinema): whether a picked cinema
 * opens its detail page instead of its showtimes. Absent means false.
 */
public class ArgsReader {

    public boolean isGoToCinemaDetail;

    public static ArgsReader fromBundle(Bundle bundle) {
        ArgsReader args = new ArgsReader();
        // The key is optional. A bundle without it gives false, so callers that leave it out open
        // the cinema's showtimes.
        args.isGoToCinemaDetail = bundle.getBoolean("is_go_to_cinema_detail", false);
        return args;
    }

    public boolean isGoToCinemaDetail() {
        return isGoToCinemaDetail;
    }
}
