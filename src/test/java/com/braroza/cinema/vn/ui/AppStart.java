package com.braroza.cinema.vn.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braroza.cinema.vn.R;
import com.google.android.material.textfield.TextInputLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * The app's start command (see the README): starts the stand-in server, starts the app from its launcher
 * activity under Robolectric, lets the splash hand over to MainActivity, prints the texts the Home screen shows
 * and saves a picture of the screen to target/screenshots/home.png. It asserts nothing, and its name keeps it
 * out of the test run: only `mvn -B test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Intent next = null;
            // Up to 100 rounds of 100 ms, about 10 seconds, for the splash to start its next
            // activity.
            for (int i = 0; i < 100 && next == null; i++) {
                run(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("SplashScreen started " + (next == null ? "nothing" : next.getComponent().getClassName()));
            // visible() attaches the window, so the decor view gets a size to draw at.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            // Five seconds lets Home's requests answer and their results bind.
            run(Duration.ofSeconds(5));
            View screen = main.getWindow().getDecorView();
            System.out.println("Home shows:");
            for (String text : texts(screen, new ArrayList<>())) {
                System.out.println("  " + text);
            }
            File png = new File("target/screenshots/home.png");
            // mkdirs returns false when the folder already exists, which is fine here.
            png.getParentFile().mkdirs();
            // The qualifiers give 360 x 720 dp at xhdpi, 2 px per dp, so a 720 x 1440 px screen.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Under NATIVE graphics mode this draw produces real pixels.
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless; the quality value is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            // Stops the server even when a step throws.
            server.stop();
        }
    }

    /** Starts the stand-in server on a free port and points the app's address settings (server_base_url, faq_pages_url, payment_result_url, kenh_cine_url) at it. */
    public static StandInServer startServer() {
        // Port 0 lets the system choose a free port. baseUrl reports the one chosen.
        StandInServer server = StandInServer.start(0);
        // commit writes at once, so the addresses are in place before the app reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE)
                .edit().putString("server_base_url", server.baseUrl()).putString("faq_pages_url", server.baseUrl() + "web/")
                .putString("payment_result_url", server.baseUrl() + "result.php").putString("kenh_cine_url", server.baseUrl()).commit();
        return server;
    }

    /** Lets the app's background work finish and runs what it posts to the main thread. */
    static void run(Duration duration) throws InterruptedException {
        long end = System.currentTimeMillis() + duration.toMillis();
        while (System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper by 50 ms and runs what is due. The sleep
            // gives real background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the app as run does until condition holds, for at most 15 seconds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 150 rounds of 100 ms make the 15 seconds. It returns without failing when the condition
        // never holds, so callers check afterwards.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            run(Duration.ofMillis(100));
        }
    }

    /** The login screen as the app opens it for a logged-out user. */
    static Intent loginScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("ext_mode_param", 1);
    }

    /** Logs the demo account in on the login screen that login opens, as a user does, and waits until it closes. */
    static void logIn(Intent login) throws InterruptedException {
        HostActivity host = Robolectric.buildActivity(HostActivity.class, login).setup().get();
        // 200 ms lets the login fragment create its views before they are looked up.
        run(Duration.ofMillis(200));
        ((TextInputLayout) host.findViewById(R.id.til_email_phone)).getEditText().setText("demo@example.test");
        ((TextInputLayout) host.findViewById(R.id.til_password)).getEditText().setText("demo1234");
        host.findViewById(R.id.btn_login).performClick();
        runUntil(host::isFinishing);
    }

    /** The first visible view under view, in screen order, that meets condition; null when none does. */
    static View find(View view, Predicate<View> condition) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view is tested before its children, so a matching group wins over what it contains.
        if (condition.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), condition);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the screen shown in main (its current fragment) shows; none while no screen is shown. */
    static List<String> shownTexts(MainActivity main) {
        Fragment current = main.getCurrentFragment();
        // Gives an empty list when there is no fragment or its view is not created yet.
        return current == null || current.getView() == null ? new ArrayList<>() : texts(current.getView(), new ArrayList<>());
    }

    /** The texts of the visible text views under view, in screen order. */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped. Buttons and edit texts are TextViews and are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
