/*
 * Exercises ticket and shop checkouts in a visible MainActivity that is logged in against a fresh
 * server for each test. The ticket tests reuse BookingTest's walk to BookTicket and continue to
 * BookingActivity3. Because Robolectric's WebView loads nothing, they replay the checkout page's
 * redirect by hand and pass the checkout's result back to MainActivity. In the paid case the
 * server marks the order paid first, and the test then checks the ticket detail, one more reminder
 * job and the ticket history. The promo test reuses ShopTest to reach the shop's payment list and
 * applies codes through CgvPromoCodeActivity.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.TransactionHistory.TransactionHistory;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import app.util.AppDirections;
import app.util.AppUtils;
import standin.server.StandInServer;

/**
 * Paying, logged in as the demo member against the stand-in server: a ticket order booked from the side menu
 * through BookTicket and the web checkout, unpaid or paid by the test, and a promo code on the checkout of the
 * shop's cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PaymentTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void startAppLoggedIn() throws Exception {
        server = AppStart.startServer();
        AppStart.logIn(AppStart.loginScreen());
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Advances the clock one second before any tap, past the first second that BookingTest
        // notes Home ignores taps in.
        AppStart.run(Duration.ofSeconds(1));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTicketCheckoutThatComesBackUnpaidLeavesTheUserOnPaymentWithTheAppsMessage() throws Exception {
        openBookTicket();
        Intent checkout = continueToCheckout();

        // The finished page is kept so its result code can be read.
        BookingActivity3 page = checkout(checkout);

        // An unpaid order comes back as RESULT_CANCELED, shows op_int_code_other as a toast and
        // stays on BookTicket.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(main.getString(R.string.op_int_code_other), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getCurrentFragment() instanceof BookTicket);
    }

    @Test
    public void aTicketOrderMarkedPaidEndsInItsTicketWhichTheTicketHistoryLists() throws Exception {
        openBookTicket();
        Intent checkout = continueToCheckout();
        // The order id comes from the serialized OrderInfoItem that the app put on the checkout
        // intent.
        String orderId = ((OrderInfoItem) checkout.getSerializableExtra("ext_order_info_params")).getOrderId();
        // Marked before the redirect is followed, so the result the app receives is for a paid
        // order.
        server.markPaid(orderId);
        // Counts the existing reminder jobs first, so the later check needs exactly one added;
        // get() blocks until WorkManager answers.
        int reminders = WorkManager.getInstance(main).getWorkInfosByTag("job-reminder-booking").get().size();

        checkout(checkout);

        // The ticket screen shows the order as "RVC-" followed by its id, so this waits for that
        // exact text.
        AppStart.runUntil(() -> AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("RVC-" + orderId));
        assertEquals(R.id.ticketDetailFragment, main.navController.getCurrentDestination().getId());
        assertEquals(reminders + 1, WorkManager.getInstance(main).getWorkInfosByTag("job-reminder-booking").get().size());
        // Navigates straight to the history's first tab instead of going through the menu.
        main.navController.navigate(AppDirections.transactionHistory(0));
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof TransactionHistory && ticketsShown().contains("RVC-" + orderId));
        assertTrue(ticketsShown().contains("RVC-" + orderId));
    }

    @Test
    public void aPromoCodeThatAppliesChangesTheTotalAndAWrongOneIsRefusedWithTheServersMessage() throws Exception {
        // A plain instance used only for its helper; JUnit runs none of its lifecycle methods, so
        // it must be given this activity.
        ShopTest shop = new ShopTest();
        shop.main = main;
        shop.openProductPayment();

        // A rejected code must leave the total at 193000 and must not show the discounted 163000.
        applyPromoCode("NOPE");
        AppStart.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The promo code NOPE is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(193000, true)));
        assertFalse(paymentTexts().contains(AppUtils.formatPrice(163000, true)));

        applyPromoCode("WEEKDAY30");
        // WEEKDAY30 lowers 193000 by the 30000 that is asserted next, which gives the 163000
        // waited for here.
        AppStart.runUntil(() -> paymentTexts().contains(AppUtils.formatPrice(163000, true)));
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(30000, true)));
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(163000, true)));
    }

    /** From the side menu through the showtimes and the seat map to BookTicket, as BookingTest books. */
    private void openBookTicket() throws Exception {
        // Same reuse as ShopTest above: a bare BookingTest whose main is this activity.
        BookingTest booking = new BookingTest();
        booking.main = main;
        booking.openBookTicket();
    }

    /** Agree and continue with the first method (the domestic card): the order is made and its checkout opens. */
    private Intent continueToCheckout() throws Exception {
        RecyclerView list = main.findViewById(R.id.rcv_payment);
        // RecyclerView binds only the rows on screen; scrolling to the last one binds the rows
        // that hold learn_more and btn_continue, so findViewById can reach them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.run(Duration.ofMillis(200));
        main.findViewById(R.id.learn_more).performClick();
        main.findViewById(R.id.btn_continue).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda store the intent, because captured locals must be effectively
        // final; runUntil repeats until an intent with a component appears.
        AppStart.runUntil(() -> (started[0] = startedActivity(main)) != null);
        assertEquals(BookingActivity3.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Opens the checkout page and follows it as the WebView would (Robolectric's loads nothing): the stand-in's page
     * sends the browser to the app's result page. The checkout's result then goes back to the screen that opened it.
     */
    private BookingActivity3 checkout(Intent intent) throws Exception {
        BookingActivity3 page = Robolectric.buildActivity(BookingActivity3.class, intent).setup().get();
        // The URL the activity asked its WebView to load, fetched here directly instead.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        // With redirects off, the response keeps its Location header, which is the app's result
        // page the browser would be sent to.
        connection.setInstanceFollowRedirects(false);
        String result = connection.getHeaderField("Location");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Calls the activity's own WebViewClient callbacks with that URL, as a real WebView would
        // while navigating there.
        client.onPageStarted(page.webView, result, null);
        client.onPageFinished(page.webView, result);
        AppStart.run(Duration.ofMillis(300));
        // The page sets its result and finishes in those callbacks; without that, the result
        // forwarded below would be empty.
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppStart.run(Duration.ofSeconds(1));
        return page;
    }

    /** Taps the checkout's promo code row, enters code in CgvPromoCodeActivity and hands its result back. */
    private void applyPromoCode(String code) throws Exception {
        // Clears earlier toasts, so a wait for the latest toast is satisfied only by this code's
        // answer.
        ShadowToast.reset();
        tapRow(main.getString(R.string.promo_code));
        Intent intent = startedActivity(main);
        CgvPromoCodeActivity promo = Robolectric.buildActivity(CgvPromoCodeActivity.class, intent).setup().get();
        ((TextInputLayout) promo.findViewById(R.id.til_promotion_code)).getEditText().setText(code);
        promo.findViewById(R.id.apply).performClick();
        // Checked at once, with no looper run, so apply must finish the activity synchronously.
        assertTrue(promo.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
        AppStart.run(Duration.ofSeconds(1));
    }

    /** The texts of My tickets' list (its first tab, the tickets to be watched). */
    private ArrayList<String> ticketsShown() {
        // Unchecked cast; it holds because AppStart.texts returns the ArrayList it was given.
        return (ArrayList<String>) AppStart.texts(main.getCurrentFragment().requireView().findViewById(R.id.rcv), new ArrayList<>());
    }

    /** The payment list's texts, all rows brought on screen. */
    private ArrayList<String> paymentTexts() {
        RecyclerView list = main.findViewById(R.id.rcv_payment);
        ArrayList<String> texts = new ArrayList<>();
        // Each position is scrolled into view and the main looper idled before its holder is read,
        // since unbound rows have none; all texts go into one list, repeats included.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row != null) {
                AppStart.texts(row.itemView, texts);
            }
        }
        return texts;
    }

    private void tapRow(String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.rcv_payment);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Runs the clock briefly so the scrolled-to row is bound before its holder is looked
            // up.
            AppStart.run(Duration.ofMillis(50));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row != null && AppStart.texts(row.itemView, new ArrayList<>()).contains(name)) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached only when no bound row shows the name.
        throw new AssertionError("no row " + name);
    }

    /** The next activity the app started, past the permission requests. */
    private static Intent startedActivity(Activity activity) {
        // Each call takes the next recorded intent; intents with no component are consumed and
        // skipped, and null is returned once the queue is empty.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

}
