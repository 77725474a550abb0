/*
 * Opens three side-menu screens in a visible MainActivity, with a fresh server for each test. Each
 * test polls through AppStart.runUntil until the server's data reaches the screen. The tests check
 * that the special cinemas grid places two items in one row and opens a detail, and that a
 * notification navigates to its movie. They also check that a malformed answer raises the app's
 * error toast and that tapping an FAQ question expands its answer. screenTexts collects the texts
 * of the whole window's view tree, so a text counts wherever it appears on screen.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The side menu's information screens against the stand-in server: the special cinemas, the
 * notifications and, from Settings, the FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void start() {
        server = AppStart.startServer();
        // visible() attaches the views and lays them out, which the grid's position checks depend
        // on.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void specialListsTheServersCinemasSideBySideAndATapOpensOne() throws Exception {
        main.findViewById(R.id.menu_special_cinema).performClick();
        // findViewHolderForAdapterPosition returns null until that position is bound, so this
        // waits for the third item, not just for the list.
        AppStart.runUntil(() -> main.findViewById(R.id.rcv_grid) != null
                && ((RecyclerView) main.findViewById(R.id.rcv_grid)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView grid = main.findViewById(R.id.rcv_grid);
        View goldClass = grid.findViewHolderForAdapterPosition(1).itemView;
        View kidsHall = grid.findViewHolderForAdapterPosition(2).itemView;
        // Equal tops and a right edge at or left of the next item's left edge mean the two items
        // sit side by side in one row.
        assertEquals(goldClass.getTop(), kidsHall.getTop());
        assertTrue(goldClass.getRight() <= kidsHall.getLeft());

        kidsHall.performClick();
        AppStart.runUntil(() -> screenTexts().contains("Kids Hall"));
        // Checking the destination id proves navigation happened, not just that the name appears
        // somewhere.
        assertEquals(R.id.specialCinemaDetail, main.navController.getCurrentDestination().getId());
        assertTrue(screenTexts().contains("Kids Hall"));
    }

    @Test
    public void aTappedNotificationOpensWhatItIsAbout() throws Exception {
        main.findViewById(R.id.menu_notification).performClick();
        AppStart.runUntil(() -> screenTexts().contains("Paper Comets is now showing"));
        RecyclerView list = main.findViewById(R.id.rcv);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        AppStart.runUntil(() -> screenTexts().contains("Paper Comets"));
        assertEquals(R.id.moviesDetailFragment, main.navController.getCurrentDestination().getId());
        assertTrue(screenTexts().contains("Paper Comets"));
    }

    @Test
    public void notificationsTheServerAnswersUnreadablyShowTheErrorMessage() throws Exception {
        // Configured before the menu tap, so it is in place when the notifications screen makes
        // its request.
        server.answerMalformed(52);
        main.findViewById(R.id.menu_notification).performClick();
        // Waits for any toast; the next line then requires it to be the app's generic error text.
        AppStart.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqShowsTheServersQuestionsAndATapOpensAnAnswer() throws Exception {
        main.findViewById(R.id.menu_settings).performClick();
        AppStart.runUntil(() -> main.findViewById(R.id.lin_faq) != null);
        main.findViewById(R.id.lin_faq).performClick();
        AppStart.runUntil(() -> shows("Can I get a refund?"));
        assertTrue(screenTexts().containsAll(List.of("Tickets", "Membership", "How do I book a ticket?")));
        String refund = "Tickets can be refunded up to 60 minutes before the show";
        // Before the tap the answer must be hidden, so the later check shows the tap expanded it.
        assertFalse(shows(refund));

        // The first question is open; the second is the list's third row.
        ExpandableListView questions = main.findViewById(R.id.exp_lv);
        // getChildAt indexes the visible rows, which match adapter positions only while the list
        // is unscrolled, as here.
        questions.performItemClick(questions.getChildAt(2), 2, questions.getItemIdAtPosition(2));
        AppStart.runUntil(() -> shows(refund));
        assertTrue(shows(refund));
    }

    private List<String> screenTexts() {
        // AppStart.texts fills the list it is given and returns it, so each call starts from an
        // empty list.
        return AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>());
    }

    /** A text on the screen holds text (answers are HTML, shown with their paragraph breaks). */
    private boolean shows(String text) {
        return screenTexts().stream().anyMatch(shown -> shown.contains(text));
    }
}
