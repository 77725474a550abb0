/*
 * Drives MainActivity's side menu and the login host (HostActivity) under Robolectric the way a
 * user would: filling fields, tapping buttons and answering dialogs. Server calls finish on
 * background threads, so after each tap the tests call waitUntil. It keeps running the main looper
 * until the screen or the session shows the expected state, or until 15 seconds pass. The view
 * helpers look only inside the fragment currently in host_container, and UserSession is read to
 * check who ends up logged in.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.braroza.cinema.vn.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.util.FragmentFactoryUtil;
import app.util.UserSession;
import standin.server.StandInServer;

/**
 * The account jobs through the login host against the stand-in server: login, a refused login,
 * sign-up with an OTP, a password reset through its OTP, and the login form's own check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new server per test from AppStart.startServer, which also points the app's server URLs at
     * it.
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
    public void loginWithARegisteredAccountEndsLoggedInAndTheMenuShowsIt() {
        // setup runs create, start and resume, so the side menu is laid out before the click.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity mainActivity = main.get();
        // The side menu's name opens the login host when nobody is logged in.
        mainActivity.findViewById(R.id.user_name).performClick();
        idle();
        // The click only records the start. startedHost pulls the intent from the activity's list
        // of started intents.
        Intent loginIntent = startedHost(mainActivity);

        // The host is built from the intent the menu itself made, so it gets the extras the app
        // chose.
        HostActivity host = Robolectric.buildActivity(HostActivity.class, loginIntent).setup().get();
        logIn(host, "demo@example.test", "demo1234");
        // The host finishes once the login answer arrives, and the account is read from
        // UserSession after that.
        waitUntil(host::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("Demo Member", UserSession.getUserAccount().getFullName());
        assertEquals("demo@example.test", UserSession.getUserAccount().getEmail());

        // Feeding RESULT_OK back to MainActivity is what lets it show the new name. The wait
        // allows for the name to appear only after more looper work.
        shadowOf(mainActivity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "Demo Member".equals(((TextView) mainActivity.findViewById(R.id.user_name)).getText().toString()));
    }

    @Test
    public void loggingOutFromTheSideMenuEndsTheSession() {
        // Logging in first gives the menu a session to end.
        HostActivity host = startHost();
        logIn(host, "demo@example.test", "demo1234");
        waitUntil(host::isFinishing);

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        mainActivity.findViewById(R.id.logout).performClick();
        // The logout button asks for confirmation, and only its positive button is tapped.
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty email is how UserSession reads when nobody is logged in, as the refused-login
        // test also checks.
        waitUntil(() -> UserSession.getUserAccount().getEmail().isEmpty());

        // The app starts again logged out: the menu offers the login.
        Intent restart = shadowOf(mainActivity).getNextStartedActivity();
        // Logout starts MainActivity again. Building a fresh one from that intent shows the menu
        // that a logged-out start offers.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertEquals(fresh.getString(R.string.login_signup), ((TextView) fresh.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        HostActivity host = startHost();
        logIn(host, "demo@example.test", "not-the-password");
        // The error arrives as a toast after the request finishes, so the test waits for the toast
        // rather than for a fixed time.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Incorrect email/phone or password", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        // Both the host and the empty session stay as they were, so the user can try again.
        assertEquals("", UserSession.getUserAccount().getEmail());
    }

    @Test
    public void signUpThroughTheOtpCreatesTheAccount() {
        HostActivity host = startHost();
        // On the login screen this id opens the sign-up form. The same id on that form submits it.
        view(host, R.id.btn_sign_up).performClick();
        idle();

        text(host, R.id.til_name, "New Member");
        text(host, R.id.til_phone_number, "0900000099");
        text(host, R.id.til_email, "new.member@example.test");
        text(host, R.id.til_password, "Cine@2024x");
        pick(host, R.id.auto_city);
        pick(host, R.id.auto_district);
        pick(host, R.id.auto_prefer_theater);
        // Every check box on the form is ticked before the form is submitted.
        for (int box : new int[]{R.id.term_of_use, R.id.signup_text_1, R.id.signup_text_2, R.id.signup_text_3}) {
            ((CheckBox) view(host, box)).setChecked(true);
        }
        view(host, R.id.btn_sign_up).performClick();

        // The server accepts the form; the phone is confirmed, and the OTP it sends is entered.
        AlertDialog confirmPhone = waitForDialog();
        confirmPhone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> view(host, R.id.otp_view) != null);
        ((TextView) view(host, R.id.otp_view)).setText(StandInServer.otp());
        view(host, R.id.btn_active).performClick();

        // Registered: the login screen comes back with the new email, and the account logs in.
        waitUntil(() -> currentFragment(host) instanceof FragmentFactoryUtil);
        assertEquals(host.getString(R.string.sign_up_success), ShadowToast.getTextOfLatestToast());
        TextInputLayout email = view(host, R.id.til_email_phone);
        // The login field comes back prefilled with the email just registered.
        assertEquals("new.member@example.test", email.getEditText().getText().toString());
        logIn(host, "new.member@example.test", "Cine@2024x");
        waitUntil(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("New Member", UserSession.getUserAccount().getFullName());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheOtpOfAPhoneTypedWithATrailingSpace() {
        HostActivity host = startHost();
        view(host, R.id.forgot_password).performClick();
        idle();
        // Even with the trailing space, the flow must find the account of 0900000001 and show the
        // OTP step.
        text(host, R.id.til_input_email_phone, "0900000001 ");
        view(host, R.id.btn_action).performClick();
        waitUntil(() -> view(host, R.id.otp_view) != null);
        ((TextView) view(host, R.id.otp_view)).setText(StandInServer.otp());
        view(host, R.id.btn_active).performClick();

        // After the OTP, the same ForgetPasswordFragment stays on top and reveals the new-password
        // field. Waiting on that field's visibility tells the two steps apart.
        waitUntil(() -> currentFragment(host) instanceof ForgetPasswordFragment && view(host, R.id.til_input_password).getVisibility() == View.VISIBLE);
        text(host, R.id.til_input_password, "Cine@2025y");
        view(host, R.id.btn_action).performClick();
        waitUntil(host::isFinishing);
        assertEquals(host.getString(R.string.change_password_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheLoginForm() {
        HostActivity host = startHost();
        logIn(host, "demo@example.test", "");

        TextInputLayout password = view(host, R.id.til_password);
        // The error text is field_please_enter filled with the password label, and the host stays
        // open with nobody logged in.
        assertEquals(host.getString(R.string.field_please_enter, host.getString(R.string.password)), password.getError().toString());
        assertFalse(host.isFinishing());
        assertTrue(UserSession.getUserAccount().getEmail().isEmpty());
    }

    private static Intent startedHost(Activity activity) {
        // Started intents are taken one at a time until the host's intent appears. Any other
        // intents met on the way are consumed and skipped.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            if (started.getComponent() != null && HostActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // fail throws, so the return below it only satisfies the compiler.
        fail("the login host was not started");
        return null;
    }

    private static HostActivity startHost() {
        // ext_mode_param 1 is the same extra that AppStart.loginScreen uses to open the login
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("ext_mode_param", 1);
        HostActivity host = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        idle();
        return host;
    }

    private static void logIn(HostActivity host, String emailOrPhone, String password) {
        text(host, R.id.til_email_phone, emailOrPhone);
        text(host, R.id.til_password, password);
        view(host, R.id.btn_login).performClick();
    }

    /** A view of the screen on top: the host keeps the screens below it. */
    private static <T extends View> T view(HostActivity host, int id) {
        // requireView throws if the top fragment has no view yet. findViewById returns null when
        // the id is not on this screen, which the OTP waits rely on.
        return currentFragment(host).requireView().findViewById(id);
    }

    private static void text(HostActivity host, int layoutId, String value) {
        ((TextInputLayout) view(host, layoutId)).getEditText().setText(value);
    }

    /** Taps a picker field and chooses the first item of the list it opens. */
    private static void pick(HostActivity host, int fieldId) {
        AutoCompleteTextView field = view(host, fieldId);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the field's top-left corner is the only touch event sent, and no
        // ACTION_DOWN precedes it.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog list = waitForDialog();
        list.getListView().performItemClick(null, 0, 0);
        idle();
        // A non-empty field shows that the first choice in the list was applied.
        assertFalse(field.getText().toString().isEmpty());
    }

    private static AlertDialog waitForDialog() {
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing()) {
                shown[0] = latest;
                return true;
            }
            return false;
        });
        // After the reset, getLatestDialog gives nothing until a new dialog shows.
        ShadowDialog.reset();
        return (AlertDialog) shown[0];
    }

    private static Fragment currentFragment(HostActivity host) {
        // The last one added is the one on top.
        return host.getSupportFragmentManager().findFragmentById(R.id.host_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds; the app's requests finish on background threads. */
    private static void waitUntil(BooleanSupplier condition) {
        // A 15-second limit. Once it passes, the test fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The sleep gives background threads time to finish and post to the main looper,
                // which idle then runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitUntil declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new RuntimeException(e);
            }
            idle();
        }
    }
}
