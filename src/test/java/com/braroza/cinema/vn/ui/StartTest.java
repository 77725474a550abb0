/*
 * Robolectric tests drive the app's start-up screens against a local server that is started before
 * each test and stopped after it. AppStart.run advances time for a fixed span, and
 * AppStart.runUntil advances it until a condition holds. AppStart.texts gathers the visible
 * strings from a view tree, so tests can check what the server sent. The tests cover the splash
 * hand-off to MainActivity, a home screen that survives an unreadable reply, the shared image
 * options, push extras that open a movie, and side-menu navigation while logged out.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.NotificationItem;

import app.util.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new server is made for each test and stopped in stopServer, so a reply changed by
     * answerMalformed affects only that one test.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashHandsOverToHomeShowingTheServersMovies() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // This polls up to 100 times at 100 ms each, giving the splash about 10 seconds of time to
        // start its next activity. The loop stops at the first started intent; if none is started,
        // next stays null and the assertion below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            AppStart.run(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is reused so MainActivity gets the same extras the splash passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The check waits until the server's movie title has been rendered, so the fragment and
        // text assertions run only after the data has loaded.
        AppStart.runUntil(() -> AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("The Lantern Keeper"));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("The Lantern Keeper"));
    }

    @Test
    public void anExtraConfigTheAppCannotReadLeavesHomeShown() throws Exception {
        // The malformed answer is set before the activity is built, so the requests made during
        // setup already receive it.
        server.answerMalformed(34);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppStart.run(Duration.ofSeconds(2));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void theSideMenusAvatarPlaceholderStaysOutOfTheSharedImageOptions() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        AppStart.run(Duration.ofSeconds(2));
        // Both ids are zero, so the side menu's avatar setup did not write a placeholder or error
        // drawable into the shared default options.
        assertEquals(0, ImageLoader.DEFAULT_OPTIONS.getPlaceholderId());
        assertEquals(0, ImageLoader.DEFAULT_OPTIONS.getErrorId());
    }

    @Test
    public void pushExtrasReachMainActivityAsTheNotificationItOpens() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .putExtra("from", "YOUR_FCM_SENDER_ID").putExtra("object_type", "3").putExtra("object_id", "1");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, push).setup().get();
        // There is no polling here: with push extras, the splash is expected to start MainActivity
        // during setup itself.
        Intent main = shadowOf(splash).getNextStartedActivity();
        NotificationItem item = (NotificationItem) main.getSerializableExtra("ext_notificaion_param");
        assertEquals(3, item.getType());
        assertEquals("1", item.getEntityId());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppStart.runUntil(() -> activity.navController.getCurrentDestination().getId() == R.id.moviesDetailFragment);
        assertEquals(R.id.moviesDetailFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void sideMenuOpensTheScreenOrTheLoginHostWhenLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppStart.run(Duration.ofSeconds(1));
        main.findViewById(R.id.booking_by_movies).performClick();
        AppStart.runUntil(() -> main.navController.getCurrentDestination().getId() == R.id.bookingByMovie);
        assertEquals(R.id.bookingByMovie, main.navController.getCurrentDestination().getId());

        main.findViewById(R.id.menu_my_ticket).performClick();
        // While logged out, My Ticket starts HostActivity instead of navigating, so the nav
        // destination stays at bookingByMovie.
        assertEquals(HostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.bookingByMovie, main.navController.getCurrentDestination().getId());
    }
}
