package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.SeatItem;
import com.braroza.cinema.vn.ui.BookingByMovie.BookingByMovie;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.MovieDetail.MoviesDetail;
import com.braroza.cinema.vn.ui.SeatMap.SeatMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import app.util.AppUtils;
import standin.server.StandInServer;

/**
 * Booking from the side menu, logged in, against the stand-in server: the showtimes of a later day, the seat map
 * and its combos up to BookTicket, and the recent cinemas; a movie's detail from Home's movies, and its like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BookingTest {

    private StandInServer server;
    /**
     * Package-private because PaymentTest sets it on its own instance and then drives
     * openBookTicket; that path and the helpers it calls use only this field.
     */
    MainActivity main;

    @Before
    public void startLoggedIn() throws Exception {
        server = AppStart.startServer();
        AppStart.logIn(AppStart.loginScreen());
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSessionOnALaterDayOpensTheSeatMapForThatDay() throws Exception {
        Date day = openShowtimesOfALaterDay();
        openFirstSession("Stand-in Cinema Riverton Central");
        assertTrue(text(R.id.cinema_info).contains(AppUtils.formatDate(day, "dd/MM/yy")));
    }

    @Test
    public void twoSeatsAndAComboReachBookTicketWithTheSeatMapsTotal() throws Exception {
        SeatItem[] seats = chooseTwoSeats();
        // The combo's name sits inside its row rather than beside the button, so this climbs to
        // the nearest ancestor that holds a plus. It fails at the root if no ancestor has one.
        View solo = AppStart.find(screen(), byText("Solo combo"));
        while (solo.findViewById(R.id.plus) == null) {
            solo = (View) solo.getParent();
        }
        solo.findViewById(R.id.plus).performClick();
        String seatMapTotal = text(R.id.price);
        // Both seats' prices plus one Solo combo at 79000, since plus was tapped once. For
        // example, seats of 90000 and 90000 give 259000.
        assertEquals(AppUtils.formatPrice(seats[0].getPriceValue() + seats[1].getPriceValue() + 79000, true), seatMapTotal);

        tap(R.id.buy_now);
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof BookTicket);
        // BookTicket must show the very string the seat map showed, not a total it works out
        // again.
        assertEquals(seatMapTotal, text(R.id.price));
    }

    @Test
    public void aMovieFromHomeShowsTheServersDetailsAndKeepsItsLike() throws Exception {
        MoviesDetail detail = openHomesCurrentMovie();
        // 112 is the movie's length in minutes as the server sends it, shown through
        // formatDuration.
        assertTrue(AppStart.shownTexts(main).containsAll(List.of("The Lantern Keeper", "Drama, Family", "Ada Norrell", AppUtils.formatDuration(112))));
        assertTrue(detail.description.getText().toString().startsWith("An old lighthouse keeper"));
        assertFalse(detail.movie.isLike());
        detail.likeButton.performClick();
        // Leaving the detail is what sends the like. The second open checks that it reached the
        // server.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof HomeFragment);

        MoviesDetail again = openHomesCurrentMovie();
        // The like status loads after the offers, so a freshly opened detail can read false at
        // first.
        AppStart.runUntil(() -> again.movie.isLike());
        assertTrue(again.movie.isLike());
        // The one like is this member's own.
        assertEquals("1", again.likeButton.getText().toString());
    }

    @Test
    public void aLikeTakenBackAfterVisitingAnOfferIsNotKept() throws Exception {
        MoviesDetail detail = openHomesCurrentMovie();
        detail.likeButton.performClick();
        // The offer opens over the detail, whose view goes and sends the like.
        tapText("Member day every Tuesday");
        main.getOnBackPressedDispatcher().onBackPressed();
        // Back on the same detail, whose view was recreated, with the first like still set.
        // Tapping before the view returns would miss the button.
        AppStart.runUntil(() -> main.getCurrentFragment() == detail && detail.getView() != null && detail.movie.isLike());
        // Taking the like back is sent only when this view goes. The fresh detail must then read
        // not liked.
        detail.likeButton.performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof HomeFragment);

        MoviesDetail again = openHomesCurrentMovie();
        assertFalse(again.movie.isLike());
    }

    /**
     * Taps the movie Home's movies show first and waits for its detail, with its like status (loaded after the offers).
     * Home takes no tap in the first second of the clock (its double-tap guard), which here starts with the test.
     */
    private MoviesDetail openHomesCurrentMovie() throws Exception {
        AppStart.runUntil(() -> AppStart.shownTexts(main).contains("The Lantern Keeper"));
        AppStart.run(java.time.Duration.ofSeconds(1));
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        // The pager's first child is cast to the RecyclerView of its pages. The holder at the
        // current item is the poster in view.
        RecyclerView movies = (RecyclerView) home.moviePager.getChildAt(0);
        movies.findViewHolderForAdapterPosition(home.moviePager.getCurrentItem()).itemView.findViewById(R.id.movie_poster).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof MoviesDetail && AppStart.shownTexts(main).contains("Member day every Tuesday"));
        // A further second lets the like status arrive before the detail is returned.
        AppStart.run(java.time.Duration.ofSeconds(1));
        return (MoviesDetail) main.getCurrentFragment();
    }

    /** From the side menu to BookTicket, as a user books: two seats of a later day's first session, no combo. */
    void openBookTicket() throws Exception {
        chooseTwoSeats();
        tap(R.id.buy_now);
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof BookTicket);
    }

    /** A later day's first session at Riverton Central, its first two free seats and Buy now, the movie's rating confirmed: the combos show. */
    private SeatItem[] chooseTwoSeats() throws Exception {
        openShowtimesOfALaterDay();
        openFirstSession("Stand-in Cinema Riverton Central");
        SeatItem[] seats = {tapSeat(0), tapSeat(1)};
        // Cleared so the dialog awaited is the one this Buy now opens, not an earlier one.
        ShadowDialog.reset();
        tap(R.id.buy_now);
        // The movie's rating asks for a confirmation first.
        AppStart.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.runUntil(() -> AppStart.find(screen(), byText("Solo combo")) != null);
        return seats;
    }

    @Test
    public void aCinemaPickedForBookingIsListedAsRecent() throws Exception {
        String cinema = "Stand-in Cinema Riverton Mall";
        main.findViewById(R.id.booking_by_theater).performClick();
        AppStart.runUntil(() -> recentMark(cinema) != null);
        // Before any session is opened there, the mark is GONE. Only opening a seat map, without
        // buying, has to make it VISIBLE.
        assertEquals(View.GONE, recentMark(cinema).getVisibility());

        openShowtimesOfALaterDay();
        openFirstSession(cinema);

        main.findViewById(R.id.booking_by_theater).performClick();
        // The list loads again on each visit, so the mark is read only once the row is back.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof BookingByCinema && recentMark(cinema) != null);
        assertEquals(View.VISIBLE, recentMark(cinema).getVisibility());
    }

    /** From the side menu: the first movie's showtimes, on the third day of their calendar. */
    private Date openShowtimesOfALaterDay() throws Exception {
        main.findViewById(R.id.booking_by_movies).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof BookingByMovie && AppStart.find(screen(), byText("The Lantern Keeper")) != null);
        tapText("The Lantern Keeper");
        // Today's sessions load first. Waiting for them keeps that load from being taken for the
        // later day's.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof BookingByMovieDetail && showtimesOf(new Date()));
        BookingByMovieDetail showtimes = (BookingByMovieDetail) main.getCurrentFragment();
        // Index 2 is the third day. It matches the calendar's child 2 only if its first page holds
        // at least three days in the same order as dates.
        Date day = showtimes.dates.get(2);
        ViewPager calendar = (ViewPager) AppStart.find(screen(), v -> v instanceof ViewPager);
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        AppStart.runUntil(() -> showtimesOf(day));
        return day;
    }

    /** Whether the showtimes screen has loaded (and shows) the sessions of the day. */
    private boolean showtimesOf(Date day) {
        BookingByMovieDetail showtimes = (BookingByMovieDetail) main.getCurrentFragment();
        // Compared as yyyy-MM-dd, so the time of day in day does not matter.
        return !showtimes.isLoading() && AppUtils.formatDate(day, "yyyy-MM-dd").equals(showtimes.dateLocation.getDate());
    }

    /** Opens the seat map of the first session at the cinema, its row expanded first if it is not. */
    private void openFirstSession(String cinema) throws Exception {
        // The whole text must be a time such as "19:30". A collapsed row shows none, so its header
        // is tapped to expand it.
        if (AppStart.find(cinemaRow(cinema), byText("\\d\\d:\\d\\d")) == null) {
            cinemaRow(cinema).findViewById(R.id.lin_cinema_header).performClick();
            AppStart.runUntil(() -> AppStart.find(cinemaRow(cinema), byText("\\d\\d:\\d\\d")) != null);
        }
        AppStart.find(cinemaRow(cinema), byText("\\d\\d:\\d\\d")).performClick();
        // The seat views carry a SeatItem tag. Waiting for one means the map is drawn, not just
        // the fragment shown.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof SeatMap && AppStart.find(screen(), v -> v.getTag() instanceof SeatItem) != null);
    }

    private View cinemaRow(String cinema) {
        // Only rows that are laid out are searched. A cinema scrolled off screen yields null, and
        // callers then fail.
        ViewGroup list = screen().findViewById(R.id.rcv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.find(list.getChildAt(i), byText(cinema)) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the index-th free seat of the seat map, which must be drawn. */
    private SeatItem tapSeat(int index) {
        // An array, so the lambda can count. The count rises only on views tagged SeatItem, so
        // index counts seats in the search's visiting order.
        int[] seen = {0};
        View seat = AppStart.find(screen(), v -> v.getTag() instanceof SeatItem && seen[0]++ == index);
        // A click on a seat of zero size would not show a real seat taken. The w360dp-h720dp
        // screen of @Config gives the map room.
        assertTrue(seat.getWidth() > 0 && seat.getHeight() > 0);
        seat.performClick();
        return (SeatItem) seat.getTag();
    }

    /** The recent (or preferred) mark of the cinema in the recommended list of booking by cinema. */
    private View recentMark(String cinema) {
        View name = AppStart.find(screen().findViewById(R.id.lin_cinema), byText(cinema));
        // The mark is looked for among the siblings of the cinema's name.
        return name == null ? null : ((View) name.getParent()).findViewById(R.id.ic_prefer_recent);
    }

    private View screen() {
        // This throws when the current fragment has no view, so callers use it only once a screen
        // is shown.
        return main.getCurrentFragment().requireView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void tap(int id) throws Exception {
        screen().findViewById(id).performClick();
        // Half a second after each tap lets the app act before the next step.
        AppStart.run(java.time.Duration.ofMillis(500));
    }

    /** Taps the first view showing text (a regular expression) that is, or is inside, a tap target. */
    private void tapText(String text) throws Exception {
        View view = AppStart.find(screen(), byText(text));
        // Climbs to the nearest ancestor with a click listener. It fails at the root if there is
        // none.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.run(java.time.Duration.ofMillis(500));
    }

    private static Predicate<View> byText(String regex) {
        // The whole text must match regex, so characters such as '.', '?' or '(' in a label need
        // escaping.
        return v -> v instanceof TextView && ((TextView) v).getText().toString().matches(regex);
    }
}
