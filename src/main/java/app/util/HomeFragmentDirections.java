/*
 * Gives the home screen its own names for its navigation actions. Each method only forwards to one
 * AppDirections factory and returns the result, passing its arguments through unchanged. None of
 * them keep state or check their arguments, so which destination is opened and what the arguments
 * must hold are both settled inside AppDirections.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;

/**
 * Navigation actions out of the home screen. Each one is an app-wide action of AppDirections.
 */
public class HomeFragmentDirections {

    @NonNull
    public static NavDirections actionToMyAccount() {
        // The account action maps to the myCgv destination.
        return AppDirections.myCgv();
    }

    @NonNull
    public static AppDirections.MoviesDetailDirection actionToMovieDetail(@NonNull MoviesItem movieItem) {
        return AppDirections.moviesDetail(movieItem);
    }

    @NonNull
    public static AppDirections.TransactionHistoryDirection actionToTicket(int tabIndex) {
        // The tab index is forwarded without any range check.
        return AppDirections.transactionHistory(tabIndex);
    }

    @NonNull
    public static NavDirections actionToNotifications() {
        return AppDirections.notification();
    }

    @NonNull
    public static AppDirections.CinemaDetailDirection actionToCinemaDetail(@NonNull CinemaItem cinemaItem) {
        return AppDirections.cinemaDetail(cinemaItem);
    }

    @NonNull
    public static AppDirections.BookingByCinemaDirection actionToBookingByCinema(boolean isGoToCinemaDetail) {
        // The flag is forwarded as given to the booking-by-cinema action.
        return AppDirections.bookingByCinema(isGoToCinemaDetail);
    }

    @NonNull
    public static AppDirections.BookingByMovieDetailDirection actionToBookingThisMovie(@NonNull MoviesItem movieItem,
            String selectedFormat) {
        // Unlike movieItem, selectedFormat carries no @NonNull and is forwarded as given,
        // including null.
        return AppDirections.bookingByMovieDetail(movieItem, selectedFormat);
    }

    @NonNull
    public static NavDirections actionToBookingByMovie() {
        return AppDirections.bookingByMovie();
    }

    /**
     * The "what's hot" section lists news and offers.
     */
    @NonNull
    public static NavDirections actionToWhatHot() {
        return AppDirections.newsOffers();
    }

    @NonNull
    public static AppDirections.NewsOffersDetailDirection actionToNewsOffer(@NonNull NewsOffersItem offerItem) {
        return AppDirections.newsOffersDetail(offerItem);
    }
}
