package app.util;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

/**
 * Callbacks of the booking screens' date strip and showtime list. A tapped session comes with its
 * cinema and movie; a tapped cinema or movie row comes with the session null, and a link-only
 * format (service link) with the cinema and movie null.
 */
public interface BookingListener extends ViewClickListener {
    /**
     * A null codeSessionItem marks a row tap. Null cinemaItem and moviesItem mark a link-only
     * format, so check them before use.
     */
    void onSessionSelected(CinemaItem cinemaItem, MoviesItem moviesItem, CodeSessionItem codeSessionItem);
}
