/*
 * Drives the refund flow through MainActivity's fragments, waiting with AppStart.runUntil until
 * each screen has loaded from the server before touching its views. The @Before method starts the
 * server, logs in through My tickets and reopens it. openTicket picks a tab and its first ticket,
 * and openRefund goes on from TicketDetail to TicketRefundInfo. Only the first test sends a refund
 * and then follows it through My member into the refund history.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.RefundHistory.RefundHistory;
import com.braroza.cinema.vn.ui.TicketDetail.TicketDetail;
import com.braroza.cinema.vn.ui.TicketRefundDetail.TicketRefundDetail;
import com.braroza.cinema.vn.ui.TicketRefundInfo.TicketRefundInfo;
import com.braroza.cinema.vn.ui.TransactionHistory.TransactionHistory;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * The ticket refund from My tickets against the stand-in server: a refundable ticket refunded through
 * TicketRefundInfo ends refunded in TicketRefundDetail and in RefundHistory; an unrefundable one keeps
 * the refund button disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRefundTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void logInAndOpenMyTickets() throws Exception {
        server = AppStart.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.menu_my_ticket).performClick();
        // While logged out, the first tap on My tickets starts the login activity rather than the
        // fragment; its intent is taken so AppStart.logIn can log in.
        Intent login = shadowOf(main).getNextStartedActivity();
        AppStart.logIn(login);
        // Returning RESULT_OK for that same intent tells MainActivity the login succeeded, so the
        // second tap on the menu item now opens My tickets.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        main.findViewById(R.id.menu_my_ticket).performClick();
    }

    @After
    public void stopServer() {
        // Runs after every test, failed or not, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void aRefundableTicketEndsRefundedInTheRefundDetailAndTheRefundHistory() throws Exception {
        openTicket(0, "The Lantern Keeper");
        TicketRefundInfo refund = openRefund();
        assertTrue(refund.refundButton.isEnabled());
        // The server's data gives this ticket two refunds left.
        assertEquals("Refunds left: 2", refund.remainRefund.getText().toString());

        refund.requireView().findViewById(R.id.edt_refund_info).performClick();
        // The tap creates the reason sheet and its list fills later, so the wait covers the sheet,
        // the list and at least one row before the first reason is tapped.
        AppStart.runUntil(() -> refund.reasonSheet != null && refund.reasonSheet.reasonList != null
                && refund.reasonSheet.reasonList.getChildCount() > 0);
        refund.reasonSheet.reasonList.getChildAt(0).performClick();
        refund.reasonSheet.okButton.performClick();
        // Gives the sheet 200 ms to close before the refund button is tapped.
        AppStart.run(Duration.ofMillis(200));
        // The tap opens a confirmation AlertDialog; tapping its positive button sends the refund.
        refund.refundButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppStart.runUntil(() -> main.getCurrentFragment() instanceof TicketRefundDetail);
        List<String> detail = texts();
        assertTrue(detail.contains("The Lantern Keeper"));
        assertTrue(detail.contains("Sorry you can't make it: we hope to see you at another show soon."));

        // My member -> transaction history -> refund history lists the refunded ticket alone.
        main.findViewById(R.id.menu_my_cgv).performClick();
        // The menu swaps the fragment asynchronously, so the wait covers the new fragment, its
        // view and its transaction-history row.
        AppStart.runUntil(() -> main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null
                && main.getCurrentFragment().requireView().findViewById(R.id.lin_transation_history) != null);
        main.getCurrentFragment().requireView().findViewById(R.id.lin_transation_history).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment().getView() != null
                && main.getCurrentFragment().requireView().findViewById(R.id.lin_history_refund) != null);
        main.getCurrentFragment().requireView().findViewById(R.id.lin_history_refund).performClick();
        // Waiting for the localized refunded label means the history list has arrived before its
        // texts are read.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof RefundHistory && texts().contains(main.getString(R.string.refunded)));
        List<String> history = texts();
        assertTrue(history.contains("The Lantern Keeper"));
        assertTrue(history.contains(main.getString(R.string.refunded)));
        // Paper Comets is the unrefundable ticket of the watched tab.
        assertFalse(history.contains("Paper Comets"));
    }

    @Test
    public void anUnrefundableTicketKeepsTheRefundButtonDisabled() throws Exception {
        openTicket(1, "Paper Comets");
        TicketRefundInfo refund = openRefund();
        // No refund is tried; openRefund has already waited for the remaining-refund text.
        assertFalse(refund.refundButton.isEnabled());
    }

    /** Opens the ticket of My tickets' tab (0 upcoming, 1 watched) that shows the movie. */
    private void openTicket(int tab, String movie) throws Exception {
        // An adapter with items means the tab bar and the list are in place before a tab is
        // chosen.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof TransactionHistory
                && ((TransactionHistory) main.getCurrentFragment()).adapter.getItemCount() > 0);
        TabLayout tabs = main.getCurrentFragment().requireView().findViewById(R.id.tab_bar);
        tabs.selectTab(tabs.getTabAt(tab));
        // Changing tab reloads the list, and waiting for the title ensures the rows belong to that
        // tab before the first child is tapped.
        AppStart.runUntil(() -> texts().contains(movie));
        RecyclerView list = main.getCurrentFragment().requireView().findViewById(R.id.rcv);
        // Only the first row is tapped, so the movie must be that tab's first ticket.
        list.getChildAt(0).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof TicketDetail && texts().contains(movie));
    }

    private TicketRefundInfo openRefund() throws Exception {
        main.getCurrentFragment().requireView().findViewById(R.id.txt_refund).performClick();
        // A non-empty remainRefund shows the refund information has loaded before the button is
        // read.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof TicketRefundInfo
                && !((TicketRefundInfo) main.getCurrentFragment()).remainRefund.getText().toString().isEmpty());
        return (TicketRefundInfo) main.getCurrentFragment();
    }

    private List<String> texts() {
        // Every wait and check in this class reads the texts through this helper.
        return AppStart.shownTexts(main);
    }
}
