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
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RowSeat;
import com.braroza.cinema.vn.entity.SeatItem;
import com.braroza.cinema.vn.ui.SeatMap.SeatMapDirections;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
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
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.ServerApi;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.UserSession;
import standin.server.StandInServer;

/**
 * Paying, logged in as the demo member against the stand-in server: a ticket order through BookTicket and the
 * web checkout, unpaid or paid by the test, and a promo code on the store checkout.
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

        BookingActivity3 page = checkout(checkout);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(main.getString(R.string.op_int_code_other), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.bookTicket, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void aTicketOrderMarkedPaidEndsInItsTicketWhichTheTicketHistoryLists() throws Exception {
        openBookTicket();
        Intent checkout = continueToCheckout();
        String orderId = ((OrderInfoItem) checkout.getSerializableExtra("ext_order_info_params")).getOrderId();
        server.markPaid(orderId);
        int reminders = WorkManager.getInstance(main).getWorkInfosByTag("job-reminder-booking").get().size();

        checkout(checkout);

        AppStart.runUntil(() -> AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("RVC-" + orderId));
        assertEquals(R.id.ticketDetailFragment, main.navController.getCurrentDestination().getId());
        assertEquals(reminders + 1, WorkManager.getInstance(main).getWorkInfosByTag("job-reminder-booking").get().size());
        main.navController.navigate(AppDirections.transactionHistory(0));
        AppStart.runUntil(() -> AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("RVC-" + orderId));
        assertTrue(AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("RVC-" + orderId));
    }

    @Test
    public void aPromoCodeThatAppliesChangesTheTotalAndAWrongOneIsRefusedWithTheServersMessage() throws Exception {
        CinemaItem cinema = new CinemaItem(answer(() -> ServerApi.getCinemaDetail("11", true)));
        BillingItem billing = new BillingItem(answer(() -> ServerApi.fetchSessions(UserSession.getUserId(), "11",
                AppUtils.formatDate(new Date(), "yyyyMMdd"), "[{\"product_id\":\"101\",\"items\":[{\"sub_items\":[],\"quantity\":2}]}]")));
        main.navController.navigate(R.id.productPayment, ShopCartFragmentDirections.actionToProductPayment(cinema, billing).getArguments());
        AppStart.run(Duration.ofSeconds(1));

        applyPromoCode("NOPE");
        AppStart.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The promo code NOPE is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(118000, true)));
        assertFalse(paymentTexts().contains(AppUtils.formatPrice(88000, true)));

        applyPromoCode("WEEKDAY30");
        AppStart.runUntil(() -> paymentTexts().contains(AppUtils.formatPrice(88000, true)));
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(30000, true)));
        assertTrue(paymentTexts().contains(AppUtils.formatPrice(88000, true)));
    }

    /** BookTicket for two seats of tomorrow's first session, as the seat map hands it on. */
    private void openBookTicket() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Date day = tomorrow.getTime();
        MoviesItem movie = new MoviesItem(answer(() -> ServerApi.getMovie("1", true)));
        JSONObject cinemaJson = new JSONObject((String) call(() -> ServerApi.loadShowtimes(movie.getSku(), AppUtils.formatDate(day, "ddMMyyyy"), true)).getData())
                .getJSONArray("data").getJSONObject(0).getJSONArray("locations").getJSONObject(0).getJSONArray("cinemas").getJSONObject(0);
        CinemaItem cinema = new CinemaItem(cinemaJson);
        CodeSessionItem format = new CodeSessionItem(cinemaJson.getJSONArray("languages").getJSONObject(0));
        JSONObject seatMap = answer(() -> ServerApi.checkSessionAvailability(cinema.getCinemaId(),
                String.valueOf(format.getSessionItems().get(0).getSessionId()), UserSession.getUserId(), AppUtils.formatDate(day, "yyyyMMdd")));
        ArrayList<SeatItem> seats = new ArrayList<>();
        for (SeatItem seat : new RowSeat(seatMap.getJSONArray("rows").getJSONObject(0)).getSeatItems()) {
            if (seat.isAvailable() && seats.size() < 2) {
                seats.add(seat);
            }
        }
        ArrayList<ComboItem> combos = new ArrayList<>();
        BillingItem billing = new BillingItem(answer(() -> ServerApi.buildBookingRequest(cinema.getCinemaId(), movie.getMoviesId(), day,
                format.getSessionItems().get(0), format.getCodeName(), UserSession.getUserId(), 0, SeatItem.groupSeatsToJson(seats).toString(), combos)));
        main.navController.navigate(R.id.bookTicket, SeatMapDirections.actionToBookTicket(format, movie, cinema, billing, day, 0, combos, seats).getArguments());
        AppStart.run(Duration.ofSeconds(1));
    }

    /** Continue with the first method (the domestic card): the order is made and its checkout opens. */
    private Intent continueToCheckout() throws Exception {
        main.findViewById(R.id.btn_continue).performClick();
        Intent[] started = new Intent[1];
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
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String result = connection.getHeaderField("Location");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, result, null);
        client.onPageFinished(page.webView, result);
        AppStart.run(Duration.ofMillis(300));
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppStart.run(Duration.ofSeconds(1));
        return page;
    }

    /** Taps the checkout's promo code row, enters code in CgvPromoCodeActivity and hands its result back. */
    private void applyPromoCode(String code) throws Exception {
        ShadowToast.reset();
        tapRow(main.getString(R.string.promo_code));
        Intent intent = startedActivity(main);
        CgvPromoCodeActivity promo = Robolectric.buildActivity(CgvPromoCodeActivity.class, intent).setup().get();
        ((TextInputLayout) promo.findViewById(R.id.til_promotion_code)).getEditText().setText(code);
        promo.findViewById(R.id.apply).performClick();
        assertTrue(promo.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
        AppStart.run(Duration.ofSeconds(1));
    }

    /** The payment list's texts, all rows brought on screen. */
    private ArrayList<String> paymentTexts() {
        RecyclerView list = main.findViewById(R.id.rcv_payment);
        ArrayList<String> texts = new ArrayList<>();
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
            AppStart.run(Duration.ofMillis(50));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row != null && AppStart.texts(row.itemView, new ArrayList<>()).contains(name)) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The next activity the app started, past the permission requests. */
    private static Intent startedActivity(Activity activity) {
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    /** The data of a server call made off the main thread, as the app's screens make them. */
    private static JSONObject answer(Callable<ResponseData> request) throws Exception {
        return new JSONObject((String) call(request).getData()).getJSONObject("data");
    }

    private static ResponseData call(Callable<ResponseData> request) throws Exception {
        return Executors.newSingleThreadExecutor().submit(request).get();
    }
}
