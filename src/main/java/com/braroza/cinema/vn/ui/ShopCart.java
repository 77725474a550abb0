/*
 * Shows the shopping cart using the activity-scoped UserAccountViewModel: it observes the cart
 * map, copies it into the products list, recomputes the totals and feeds a CartAdapter. Plus,
 * minus and delete taps from the adapter are sent back to the view model, whose updated cart
 * triggers updateCart again. Pay now either sends the user to login or serializes the products
 * into a JSON order and calls placeOrder. The result arrives in onBillingStateChanged, which
 * navigates to payment or reports an error. A pickup date before today, found on resume or
 * reported by the server, shows a dialog that pops back and resets the selection.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppConfig;
import app.util.BaseFragment;
import app.CartAdapter;
import app.util.ItemClickListener;
import app.util.AppUtils;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ProductSubCatItem;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter row taps arrive through onItemClick, and taps on the fragment's own views arrive through
 * onClick.
 */
public class ShopCart extends BaseFragment implements ItemClickListener {

    public RecyclerView cartList;
    public CartAdapter cartAdapter;
    public Button receiveCinemaButton;
    public TextView totalText;
    public Button payNowButton;
    public ImageView adsImage;
    public View totalContainer;
    public View emptyCartView;
    /**
     * Kept so showDatePastDialog can dismiss a dialog that is still showing before it opens a new
     * one.
     */
    public AlertDialog dateDialog;
    /**
     * Snapshot built by the last updateCart call; buildOrderJson serializes this list, not the
     * view model's map.
     */
    public ArrayList<ProductItem> products = new ArrayList<>();
    /**
     * Both totals are reset and summed only when the cart is non-empty; with an empty cart they
     * keep their previous values while the total views are hidden.
     */
    public int totalQuantity = 0;
    public long totalAmount = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shop_cart, container, false);
        cartList = root.findViewById(R.id.rcv_shop_cart);
        receiveCinemaButton = root.findViewById(R.id.receive_cinema);
        totalText = root.findViewById(R.id.total);
        payNowButton = root.findViewById(R.id.paynow);
        adsImage = root.findViewById(R.id.image_ads);
        totalContainer = root.findViewById(R.id.con_total);

        // The empty-cart view is inflated once and sized to the screen width and the screen height
        // minus a fixed dimension, so it fills the list area. The adapter shows or hides it.
        emptyCartView = View.inflate(getContext(), R.layout.cart_empty_view, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConfig.screenWidth,
                AppConfig.screenHeight - getResources().getDimensionPixelSize(R.dimen.dimen_150_300));
        emptyCartView.setLayoutParams(params);
        emptyCartView.findViewById(R.id.continue_shopping).setOnClickListener(this);

        payNowButton.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        // No adapter is attached here; updateCart creates and attaches one when the first cart
        // value arrives.
        cartList.setLayoutManager(linearLayoutManager);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener and detaching the adapter releases this fragment from the adapter.
        // Dropping the reference makes the next created view build a fresh adapter for its new
        // RecyclerView.
        if (cartAdapter != null) {
            cartAdapter.setItemClickListener(null);
        }
        cartList.setAdapter(null);
        cartAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both dates are eight-digit "yyyyMMdd" strings, so string comparison matches calendar
        // order, and a negative result means the selected date is before today.
        String selectedDate = accountViewModel.getSelectedDate();
        if (selectedDate.compareTo(AppUtils.formatDate(Calendar.getInstance().getTime(),
                "yyyyMMdd")) < 0) {
            showDatePastDialog();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart lives in the activity-scoped view model, so it survives navigation between
        // product screens; both observers are tied to the view lifecycle.
        accountViewModel = new ViewModelProvider(getActivity()).get(UserAccountViewModel.class);
        accountViewModel.getCart()
                .observe(getViewLifecycleOwner(), this::updateCart);
        accountViewModel.getResult().observe(getViewLifecycleOwner(), this::onBillingStateChanged);
    }

    @Override
    public void onStart() {
        super.onStart();
        titleText.setText(getString(R.string.your_shop_cart));
        topBarRightButton.setVisibility(View.GONE);
        // topBarLayout can be null, so it is shown only when it exists.
        if (topBarLayout != null) {
            topBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        ShopCartSelectedItem cartItem = (ShopCartSelectedItem) item;
        switch (view.getId()) {
            case R.id.minus:
                // Minus acts only while the quantity is above 1, so it never brings an item to
                // zero; removal happens only through delete. Codes passed to updateQuantity are 0
                // for plus, 1 for minus and 2 for delete. The adapter check ignores taps that
                // arrive after onDestroyView has detached it.
                if (cartItem.getSelectedQuantity() > 1 && cartList.getAdapter() != null) {
                    accountViewModel.updateQuantity(cartItem, 1);
                }
                break;
            case R.id.plus:
                if (cartList.getAdapter() != null) {
                    accountViewModel.updateQuantity(cartItem, 0);
                }
                break;
            case R.id.delete:
                if (cartList.getAdapter() != null) {
                    accountViewModel.updateQuantity(cartItem, 2);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while BaseFragment reports busy.
        if (isBusy()) return;

        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_top_bar_left:
            case R.id.continue_shopping:
                goBack();
                break;
            case R.id.paynow:
                // Without an email the login flow is started; otherwise the order JSON is built
                // and sent. The response comes back through getResult into onBillingStateChanged.
                if (TextUtils.isEmpty(UserSession.getUserAccount().getEmail())) {
                    Intent intent = new Intent(getActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) getActivity()).launchLogin(intent);
                } else {
                    String params = buildOrderJson();
                    accountViewModel.placeOrder(params);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Builds an array with one object per product: {"product_id", "items": [{"sub_items":
     * [{"parent_cd", "sub_item_id", "quantity"}], "quantity"}]}. For example, one product with a
     * single selection of quantity 2 and no sub items gives one object whose items hold
     * {"sub_items": [], "quantity": 2}.
     */
    public final String buildOrderJson() {
        try {
            // The sort runs on a copy, so the products list that the adapter shows keeps its own
            // order.
            ArrayList<ProductItem> orderItems = new ArrayList<>(products);
            Collections.sort(orderItems, (o1, o2) -> ShopCart.compareProductItems(o1, o2));

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < orderItems.size(); i++) {
                ProductItem p = orderItems.get(i);
                JSONObject productObj = new JSONObject();
                JSONArray selectedItemsArray = new JSONArray();
                productObj.put("product_id", p.getProductId());
                productObj.put("items", selectedItemsArray);

                for (ShopCartSelectedItem si : p.getShopCartSelectedItems()) {
                    JSONObject siObj = new JSONObject();

                    JSONArray subItemsArray = new JSONArray();
                    // Sub items are written in the iteration order of the selection map.
                    for (Map.Entry<String, ProductSubCatItem> entry : si.getSelectedSubItems().entrySet()) {
                        JSONObject subItemObj = new JSONObject();
                        subItemObj.put("parent_cd", entry.getValue().getParentId());
                        subItemObj.put("sub_item_id", entry.getValue().getSubItemId());
                        subItemObj.put("quantity", entry.getValue().getNumSelected());
                        subItemsArray.put(subItemObj);
                    }
                    siObj.put("sub_items", subItemsArray);
                    siObj.put("quantity", si.getSelectedQuantity());
                    selectedItemsArray.put(siObj);
                }
                jsonArray.put(productObj);
            }
            // An empty product list, or any exception while building, yields "" instead of "[]".
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Rebuilds the list on every emission. Each product is shallow-copied but shares its
     * selected-items list with the view model's object, so quantity changes made there show up
     * here. For example, products with quantities 2 and 1 and totals 90000 and 45000 give a badge
     * of "3" and a formatted total of 135000.
     */
    public final void updateCart(HashMap<String, ProductItem> cart) {
        ArrayList<ProductItem> shopCartItems = new ArrayList<>();

        if (cart != null && cart.size() > 0) {
            totalQuantity = 0;
            totalAmount = 0;
            Iterator<ProductItem> iterator = cart.values().iterator();
            while (iterator.hasNext()) {
                ProductItem product = iterator.next();
                totalQuantity += product.getTotalQuantity();
                totalAmount += product.getTotalPrice();

                ProductItem clonedProduct = product.shallowCopy();
                clonedProduct.setShopCartSelectedItems(product.getShopCartSelectedItems());
                shopCartItems.add(clonedProduct);
            }
        }
        products = shopCartItems;

        // The adapter is created at most once per view and attached only when the RecyclerView has
        // none, as after view creation.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(getContext());
            cartAdapter.setItemClickListener(this);
        }

        if (cartList.getAdapter() == null) {
            cartList.setAdapter(cartAdapter);
        }

        cartAdapter.setItems(products);
        cartAdapter.notifyDataSetChanged();

        // An empty cart hides the badge, totals, ad image and pickup button, shows the empty view,
        // and disables paying.
        if (products.isEmpty()) {
            badgeCount.setVisibility(View.GONE);
            totalContainer.setVisibility(View.GONE);
            cartAdapter.showEmptyView(emptyCartView);
            adsImage.setVisibility(View.GONE);
            receiveCinemaButton.setVisibility(View.GONE);
            payNowButton.setEnabled(false);
        } else {
            badgeCount.setVisibility(View.VISIBLE);
            totalContainer.setVisibility(View.VISIBLE);
            badgeCount.setText("" + totalQuantity);
            totalText.setText(AppUtils.formatPrice(totalAmount, true));
            cartAdapter.hideEmptyView(emptyCartView);

            // The pickup label appears only when both a cinema and a date are selected; the date
            // is converted from "yyyyMMdd" to a full weekday, day, month and year form.
            CinemaItem cinemaItem = accountViewModel.getSelectedCinema();
            String strDate = accountViewModel.getSelectedDate();
            if (cinemaItem != null && strDate != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getString(R.string.cinema_receive)).append(" ")
                        .append(cinemaItem.getName()).append("\n")
                        .append(getString(R.string.date_receive)).append(" ")
                        .append(AppUtils.convertDateFormat(strDate, "yyyyMMdd",
                                "EEEE dd MMMM, yyyy"));
                receiveCinemaButton.setText(stringBuilder.toString());
                receiveCinemaButton.setVisibility(View.VISIBLE);
            }
            payNowButton.setEnabled(true);
        }
    }

    /**
     * Dismissing first keeps repeated triggers, from onResume and from a server error, from
     * stacking dialogs. Close pops the back stack through productListFragment inclusive and then
     * resets the view model selection.
     */
    public final void showDatePastDialog() {
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
        dateDialog = AppUtils.createAlertDialog(getActivity(), "",
                getString(R.string.selected_date_not_in_past), getString(R.string.close),
                "", (dialog, which) -> {
                    dialog.dismiss();
                    if (navController != null) navController.popBackStack(R.id.productListFragment, true);
                    accountViewModel.resetSelection();
                });
        dateDialog.show();
    }

    private void onBillingStateChanged(Resource getBillingInfoHttpResponse) {
        // Hiding first means every state starts without a spinner, and only LOADING shows it
        // again.
        hideLoading();

        switch (getBillingInfoHttpResponse.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                // An error for api key 63 with error code 550 shows the same past-date dialog as
                // onResume; any other error shows its message in a toast.
                if (getBillingInfoHttpResponse.getApiKey() == 63
                        && getBillingInfoHttpResponse.getErrorCode().getErrorCode() == 550) {
                    showDatePastDialog();
                } else {
                    AppUtils.showLongToast(getBillingInfoHttpResponse.getErrorCode().getMessage());
                }
                break;
            case SUCCESS:
                // Only api key 63 leads to payment. If the server total is zero or below while the
                // local total is positive, the local total is used before navigating with the
                // selected cinema.
                if (getBillingInfoHttpResponse.getApiKey() == 63) {
                    BillingItem billingItem = (BillingItem) getBillingInfoHttpResponse.getData();
                    if (billingItem.getTotalAmount() <= 0 && totalAmount > 0) {
                        billingItem.setTotalAmount(totalAmount);
                    }
                    navigate(ShopCartFragmentDirections.actionToProductPayment(
                            accountViewModel.getSelectedCinema(), billingItem));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the price difference cast to int: negative when p1 is cheaper, so the sort is
     * ascending by price. For example, prices 50000 and 70000 give -20000.
     */
    public static int compareProductItems(ProductItem p1, ProductItem p2) {
        long value = p1.getPrice() - p2.getPrice();
        return (int) value;
    }
}
