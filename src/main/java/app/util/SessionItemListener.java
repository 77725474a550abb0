package app.util;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

/**
 * Told about a tap in a showtime row: a session time (with its cinema and movie, the format
 * holding only that session) or a format's service link (cinema and movie null).
 */
public interface SessionItemListener {
    /**
     * cinemaItem and moviesItem are null for a service-link tap, so check them before use.
     */
    void onItemSelected(CinemaItem cinemaItem, MoviesItem moviesItem, CodeSessionItem codeSessionItem);
}
