/*
 * Drives member-only flows through MainActivity under Robolectric against the local test server.
 * Each test starts the server, logs in, builds the main screen and waits for HomeFragment, then
 * moves by side-menu clicks and taps on shown text. Every wait is an AppStart.runUntil poll on a
 * condition, because screens and server answers arrive later than the click that asked for them.
 * The helpers view, tap and type look only inside the current fragment's view, and view and tap
 * give null or false while no screen is ready, which lets them sit inside those polls.
 * payAtCounterWithPin and topUpDefaultCard both start at the gift home and wait for its
 * selectedGift before acting on it.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.GiftAdd.GiftAdd;
import com.braroza.cinema.vn.ui.GiftPayment.GiftPayment;
import com.braroza.cinema.vn.ui.GiftTopUp.GiftTopUp;
import com.braroza.cinema.vn.ui.GiftcardHome.GiftHome;
import com.braroza.cinema.vn.ui.MyGiftCollection.MyGiftCollection;
import com.braroza.cinema.vn.ui.MyRewardList.MyRewardList;
import com.braroza.cinema.vn.ui.QRCodePayment.QRCodePayment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.util.AppUtils;
import standin.server.StandInServer;

/**
 * The member's gift cards, rewards and payment PIN, from the side menu of a logged-in app against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest {

    /**
     * One server per test, stopped after each test.
     */
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The login runs before MainActivity is built; setup then visible takes the activity through
     * its start-up calls and makes its window visible.
     */
    @Before
    public void startLoggedIn() throws Exception {
        server = AppStart.startServer();
        AppStart.logIn(AppStart.loginScreen());
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // Tests begin from the settled home screen, not from a fragment still being swapped in.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRewardRedeemedFromItsDetailAppearsInMyRewards() throws Exception {
        main.findViewById(R.id.menu_reward).performClick();
        // tap returns false until the reward list shows the text, so the poll retries until the
        // list has loaded.
        AppStart.runUntil(() -> tap("2D ticket"));
        // Cleared so that an earlier dialog cannot satisfy the AlertDialog check below.
        ShadowDialog.reset();
        // A tap before the detail has loaded does nothing: tap until the confirmation opens.
        AppStart.runUntil(() -> view(R.id.btn_redeem) != null && tap(getString(R.string.redeem))
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A shown text starting with the voucher-code label is taken as the sign that the
        // redemption went through.
        AppStart.runUntil(() -> texts().stream().anyMatch(text -> text.startsWith(getString(R.string.voucher_code_colon))));

        main.getOnBackPressedDispatcher().onBackPressed();
        AppStart.runUntil(() -> tap(getString(R.string.my_reward)));
        AppStart.runUntil(() -> texts().contains("2D ticket"));
        assertTrue(main.getCurrentFragment() instanceof MyRewardList);
        assertTrue(texts().contains("2D ticket"));
    }

    @Test
    public void aGiftCardTheServerDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        main.findViewById(R.id.menu_gift_card).performClick();
        AppStart.runUntil(() -> tap(getString(R.string.add_card)));
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftAdd);
        // A card number the server does not know; the toast below must carry the server's message
        // naming that number.
        type(R.id.til_card_number, "7000000000000000");
        type(R.id.til_pin, "1111");
        ShadowToast.reset();
        view(R.id.btn_add_gift_card).performClick();
        AppStart.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("The gift card 7000000000000000 is not known", ShadowToast.getTextOfLatestToast());
        // A refused card keeps the user on the add screen.
        assertTrue(main.getCurrentFragment() instanceof GiftAdd);
    }

    @Test
    public void aDefaultCardChangedInMyGiftCardsHeadsGiftHomeAfterGoingBack() throws Exception {
        main.findViewById(R.id.menu_gift_card).performClick();
        AppStart.runUntil(() -> tap(getString(R.string.collection)));
        AppStart.runUntil(() -> tap("Stars(7890)"));
        // The button is looked up again on each poll, and the test clicks only once it exists and
        // is enabled.
        AppStart.runUntil(() -> view(R.id.btn_pick_card) != null && view(R.id.btn_pick_card).isEnabled());
        view(R.id.btn_pick_card).performClick();
        // The server's confirmation, then the card list it sends again shows Stars as the default.
        AppStart.runUntil(() -> "Default card changed".equals(ShadowToast.getTextOfLatestToast()) && !view(R.id.btn_pick_card).isEnabled());

        main.getOnBackPressedDispatcher().onBackPressed();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof MyGiftCollection);
        main.getOnBackPressedDispatcher().onBackPressed();
        // Two backs lead to the gift home, and the poll waits until the changed card's label is
        // shown there.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftHome && texts().contains("Stars(7890)"));
        // The new default card must be the first of the shown texts.
        assertEquals("Stars(7890)", texts().get(0));
    }

    @Test
    public void aPinResetThroughItsOtpEndsWithTheNewPinAccepted() throws Exception {
        main.findViewById(R.id.menu_my_cgv).performClick();
        AppStart.runUntil(() -> tap(getString(R.string.reset_pin)));
        AppStart.runUntil(() -> view(R.id.til_new_pin) != null);
        type(R.id.til_new_pin, "112233");
        type(R.id.til_confirm_pin, "112233");
        view(R.id.btn_confirm).performClick();

        // The server sends an OTP to the account's phone; the OTP screen hands the code back.
        Intent[] otpScreen = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent it returns, so intents without otp_action are passed over and
        // polling goes on.
        AppStart.runUntil(() -> (otpScreen[0] = shadowOf(main).getNextStartedActivity()) != null && otpScreen[0].hasExtra("otp_action"));
        // Robolectric does not launch started activities itself, so the OTP screen is built here
        // from the captured intent.
        HostActivity otp = Robolectric.buildActivity(HostActivity.class, otpScreen[0]).setup().get();
        // A fixed half second lets the OTP screen settle before the code is entered, as there is
        // no condition to poll for.
        AppStart.run(Duration.ofMillis(500));
        ((TextView) otp.findViewById(R.id.otp_view)).setText(StandInServer.otp());
        otp.findViewById(R.id.btn_active).performClick();
        AppStart.runUntil(otp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        // The OTP screen's result is handed back to the main screen by hand, with the same intent
        // that started it.
        shadowOf(main).receiveResult(otpScreen[0], Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        AppStart.runUntil(() -> "Your PIN was changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your PIN was changed", ShadowToast.getTextOfLatestToast());

        // Paying at the counter with the default gift card takes the new PIN.
        payAtCounterWithPin("112233");
        assertTrue(main.getCurrentFragment() instanceof QRCodePayment);
        assertTrue(((TextView) view(R.id.qr_code_text)).getText().toString().startsWith("PAY"));
    }

    @Test
    public void theQrCodePaidWithIsShownAgainAfterTheScreenIsRecreated() throws Exception {
        payAtCounterWithPin("135790");
        String code = ((TextView) view(R.id.qr_code_text)).getText().toString();

        // recreate gives a new activity instance, so main must be reassigned or later lookups
        // would hit the old one.
        main = controller.recreate().get();
        // Waits for the QR text to be filled again after recreation; the code must then match the
        // one captured before.
        AppStart.runUntil(() -> view(R.id.qr_code_text) != null && ((TextView) view(R.id.qr_code_text)).length() > 0);
        assertTrue(main.getCurrentFragment() instanceof QRCodePayment);
        assertEquals(code, ((TextView) view(R.id.qr_code_text)).getText().toString());
    }

    @Test
    public void aTopUpAmountClearedAfterGoingBackFromPaymentIsRefused() throws Exception {
        topUpDefaultCard();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftPayment);
        main.getOnBackPressedDispatcher().onBackPressed();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftTopUp && view(R.id.til_amount) != null);

        // An empty amount must be refused by the top-up's own check.
        type(R.id.til_amount, "");
        view(R.id.btn_payment).performClick();
        AppStart.run(Duration.ofMillis(500));
        // The expected toast is the minimum-amount message with 10000.0 formatted by
        // AppUtils.formatPrice.
        assertEquals(main.getString(R.string.minimum_amount, AppUtils.formatPrice(10000.0, false)), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getCurrentFragment() instanceof GiftTopUp);
    }

    @Test
    public void aTopUpPriceTheServerAnswersUnreadablyShowsTheErrorMessage() throws Exception {
        // Set before the top-up starts, so the unreadable answer under 105 is in place when the
        // payment screen asks the server.
        server.answerMalformed(105);
        topUpDefaultCard();
        // The payment screen closes on the error, back to the top-up.
        AppStart.runUntil(() -> main.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast())
                && main.getCurrentFragment() instanceof GiftTopUp);
        assertEquals(main.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getCurrentFragment() instanceof GiftTopUp);
    }

    /** From the side menu: the gift home's default card topped up with 50.000 đ, up to its payment. */
    private void topUpDefaultCard() throws Exception {
        main.findViewById(R.id.menu_gift_card).performClick();
        // Both the top-up and the counter payment act on the selected card, so they wait until the
        // gift home has chosen one.
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftHome && ((GiftHome) main.getCurrentFragment()).selectedGift != null);
        view(R.id.btn_top_up).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftTopUp && view(R.id.til_amount) != null);
        type(R.id.til_amount, "50000");
        view(R.id.btn_payment).performClick();
    }

    /** From the side menu: the gift home's default card paid at the counter with pin, until its QR code shows. */
    private void payAtCounterWithPin(String pin) throws Exception {
        main.findViewById(R.id.menu_gift_card).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof GiftHome && ((GiftHome) main.getCurrentFragment()).selectedGift != null);
        // The tap's result is not checked here; the next poll waits for the PIN sheet instead.
        tap(getString(R.string.pay_at_counter));
        AppStart.runUntil(() -> pinSheet() != null);
        ((TextInputLayout) pinSheet().findViewById(R.id.til_pin)).getEditText().setText(pin);
        pinSheet().findViewById(R.id.btn_confirm).performClick();
        AppStart.runUntil(() -> view(R.id.qr_code_text) != null && ((TextView) view(R.id.qr_code_text)).length() > 0);
    }

    private String getString(int id) {
        return main.getString(id);
    }

    /** A view of the screen shown. */
    private <T extends View> T view(int id) {
        // Null while there is no fragment or its view is not yet created, so polls can test for
        // null before using the view.
        return main.getCurrentFragment() == null || main.getCurrentFragment().getView() == null ? null
                : main.getCurrentFragment().getView().findViewById(id);
    }

    private List<String> texts() {
        return AppStart.shownTexts(main);
    }

    /**
     * Expects a TextInputLayout under layoutId; callers wait for the screen first, since a missing
     * view fails here.
     */
    private void type(int layoutId, String value) {
        ((TextInputLayout) view(layoutId)).getEditText().setText(value);
    }

    /** Taps what shows text on the screen shown (the nearest clickable view holding it); false when none shows it. */
    private boolean tap(String text) {
        // Matches the whole text, ignoring case, against every TextView of the current screen.
        View found = main.getCurrentFragment() == null ? null : AppStart.find(main.getCurrentFragment().getView(),
                v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()));
        // Labels are often not clickable themselves, so the search climbs to the nearest clickable
        // parent, such as the row holding the label.
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        if (found != null) {
            found.performClick();
        }
        return found != null;
    }

    private static Dialog pinSheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the PIN field counts, so a closed or unrelated dialog
        // gives null.
        return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.til_pin) != null ? sheet : null;
    }
}
