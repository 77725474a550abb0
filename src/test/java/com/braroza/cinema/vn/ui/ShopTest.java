package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.ProductDetail.ProductDetail;
import com.braroza.cinema.vn.ui.ProductList.ProductList;
import com.braroza.cinema.vn.ui.ProductPayment.ProductPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * The concession shop from the side menu against the stand-in server: products put in the cart
 * through the product sheet, and the cart's Pay now; an optional topping picked, switched and
 * unchecked in the sheet; a product's extra counted once in its payment line; add-to-cart with
 * the sheet closed at once, or tapped twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private StandInServer server;
    MainActivity main;

    @Before
    public void startServer() {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void twoProductsAddedThroughTheSheetReachPaymentAsTwoLines() throws Exception {
        AppStart.logIn(AppStart.loginScreen());

        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openProductPayment();

        List<String> payment = screen();
        int lines = payment.indexOf(main.getString(R.string.product_information));
        assertEquals(List.of("2 x Salted popcorn (large)", "118.000 đ", "1 x Caramel popcorn (large)", "75.000 đ", "Sub total", "193.000 đ"),
                payment.subList(lines + 1, lines + 7));

        // Back from payment is the cart again, which does not hand the same bill on a second time.
        main.onBackPressed();
        AppStart.run(Duration.ofSeconds(1));
        assertTrue(main.getCurrentFragment() instanceof ShopCart);
    }

    @Test
    public void aProductsExtraIsCountedOnceInItsPaymentLineAtEachPayNow() throws Exception {
        AppStart.logIn(AppStart.loginScreen());
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openShop();
        ((ProductList) main.getCurrentFragment()).categoryTabs.getTabAt(1).select();
        AppStart.runUntil(() -> screen().contains("Soft drink (medium)"));
        addToCart("Soft drink (medium)", 1);
        main.getCurrentFragment().requireView().findViewById(R.id.top_bar_constraint).performClick();

        // 35.000 đ and its default extra ice of 5.000 đ, also when payment is opened a second time.
        for (int visit = 0; visit < 2; visit++) {
            AppStart.runUntil(() -> main.getCurrentFragment() instanceof ShopCart && screen().contains("40.000 đ"));
            main.getCurrentFragment().requireView().findViewById(R.id.paynow).performClick();
            AppStart.runUntil(() -> main.getCurrentFragment() instanceof ProductPayment && screen().contains("Sub total"));
            List<String> payment = screen();
            int lines = payment.indexOf(main.getString(R.string.product_information));
            assertEquals(List.of("1 x Soft drink (medium)", "40.000 đ"), payment.subList(lines + 1, lines + 3));
            main.onBackPressed();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void anOptionalToppingPickedThenSwitchedCanBeUncheckedAgain() throws Exception {
        AppStart.logIn(AppStart.loginScreen());
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openShop();
        ProductDetail detail = openSheet("Salted popcorn (large)");
        View sheet = detail.detailSheet.requireView();

        tapRow(sheet, "Butter");
        tapRow(sheet, "Chili");
        assertEquals("64.000 đ", ((TextView) sheet.findViewById(R.id.amount)).getText().toString());
        tapRow(sheet, "Chili");
        assertEquals("59.000 đ", ((TextView) sheet.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void addToCartClosedOrTappedAgainWhileItsAnimationRunsAddsNothingMore() throws Exception {
        AppStart.logIn(AppStart.loginScreen());
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openShop();
        ProductDetail detail = openSheet("Caramel popcorn (large)");
        detail.detailSheet.requireView().findViewById(R.id.add_to_cart).performClick();
        detail.detailSheet.requireView().findViewById(R.id.close).performClick();
        AppStart.run(Duration.ofSeconds(1));
        assertTrue(main.getCurrentFragment() instanceof ProductDetail);

        detail.requireView().findViewById(R.id.paynow).performClick();
        AppStart.runUntil(() -> detail.detailSheet.getView() != null);
        detail.detailSheet.requireView().findViewById(R.id.add_to_cart).performClick();
        detail.detailSheet.requireView().findViewById(R.id.add_to_cart).performClick();
        AppStart.runUntil(() -> !detail.detailSheet.isAdded());
        detail.requireView().findViewById(R.id.top_bar_constraint).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof ShopCart && screen().contains("75.000 đ"));
        assertFalse(screen().contains("150.000 đ"));
    }

    /** From the side menu, logged in: the first cinema's shop, two salted and one caramel popcorn in the cart, and the cart's Pay now. */
    void openProductPayment() throws Exception {
        openShop();
        addToCart("Salted popcorn (large)", 2);
        addToCart("Caramel popcorn (large)", 1);
        main.getCurrentFragment().requireView().findViewById(R.id.top_bar_constraint).performClick();
        AppStart.runUntil(() -> screen().contains("193.000 đ"));
        main.getCurrentFragment().requireView().findViewById(R.id.paynow).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof ProductPayment && screen().contains("Sub total"));
    }

    /** From the side menu, logged in: the first cinema's shop with its products. */
    private void openShop() throws Exception {
        main.findViewById(R.id.menu_product).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof ProductList && screen().contains("Riverton"));
        View list = main.getCurrentFragment().requireView();
        pickFirst(list.findViewById(R.id.auto_city));
        pickFirst(list.findViewById(R.id.auto_cinema));
        list.findViewById(R.id.choose).performClick();
        AppStart.runUntil(() -> screen().contains("Caramel popcorn (large)"));
    }

    /** Opens the product's detail from the list, adds quantity of it through the sheet and goes back to the list with the top bar's arrow. */
    private void addToCart(String name, int quantity) throws Exception {
        ProductDetail detail = openSheet(name);
        View sheet = detail.detailSheet.requireView();
        for (int i = 1; i < quantity; i++) {
            sheet.findViewById(R.id.plus).performClick();
        }
        sheet.findViewById(R.id.add_to_cart).performClick();
        AppStart.runUntil(() -> !detail.detailSheet.isAdded());
        detail.requireView().findViewById(R.id.btn_top_bar_left).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof ProductList && screen().contains(name));
    }

    /** Opens the product's detail from the list and its sheet. */
    private ProductDetail openSheet(String name) throws Exception {
        View row = AppStart.find(main.getCurrentFragment().requireView(), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cv_product_image).performClick();
        AppStart.runUntil(() -> main.getCurrentFragment() instanceof ProductDetail && screen().contains(name));
        ProductDetail detail = (ProductDetail) main.getCurrentFragment();
        detail.requireView().findViewById(R.id.paynow).performClick();
        AppStart.runUntil(() -> detail.detailSheet.getDialog() != null);
        return detail;
    }

    /** Taps the row of the sheet's list that shows name. */
    private static void tapRow(View sheet, String name) throws Exception {
        Predicate<View> showsName = v -> v instanceof TextView && name.contentEquals(((TextView) v).getText());
        AppStart.runUntil(() -> AppStart.find(sheet, showsName) != null);
        View row = AppStart.find(sheet, showsName);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppStart.run(Duration.ofMillis(200));
    }

    /** Taps a chooser field and picks the first entry of the list it opens. */
    private static void pickFirst(View field) throws Exception {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        AppStart.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        ((AlertDialog) list).getListView().performItemClick(null, 0, 0);
        AppStart.runUntil(() -> !list.isShowing());
    }

    private List<String> screen() {
        return AppStart.texts(main.getWindow().getDecorView(), new ArrayList<>());
    }
}
