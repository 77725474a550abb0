/*
 * Runs the checkout screen for a product cart. It lists the cart, the discount and gift card
 * choices, a price summary and the payment methods, and then submits the payment. Each discount
 * choice goes through updatePartialItem, which sends a new PartialItem to ProductPaymentViewModel.
 * The answer arrives in handlePaymentState as a PartialPriceItem, which replaces partialPrice and
 * is drawn again by populatePaymentList. Choices made on other screens come back either through
 * onActivityResult request codes or through the fragment result listeners registered in onCreate.
 * A payment starts in submitPayment, and handlePaymentState sends the order on to a web checkout,
 * a wallet callback screen or the order detail, or to an OTP or PIN step that submits again with
 * the entered code.
 */
package com.braroza.cinema.vn.ui.ProductPayment;

import app.util.UserSession;
import app.util.ProductPaymentArgs;
import app.util.UserAccountViewModel;
import app.util.BuildConfigFlags;
import app.util.ProductPaymentViewModel;
import app.util.PaymentItemAdapter;
import app.util.PaymentListItem;
import app.util.AppUtils;
import app.util.Resource;
import app.util.SupportedPaymentMethods;
import app.util.BaseFragment;
import app.util.ItemClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.DiscountItem;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.PartialItem;
import com.braroza.cinema.vn.entity.PartialPriceItem;
import com.braroza.cinema.vn.entity.PartnerShipItem;
import com.braroza.cinema.vn.entity.PaymentMethodItem;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;
import com.braroza.cinema.vn.entity.SimplePaymentInfoItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.entity.VerifyPaymentResponse;
import com.braroza.cinema.vn.ui.BookingActivity3;
import com.braroza.cinema.vn.ui.CgvPromoCodeActivity;
import com.braroza.cinema.vn.ui.ChooseAdmissionCardActivity;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MerchantPaySchemeCallBackActivity;
import com.braroza.cinema.vn.ui.PartnerShipPaymentActivity;
import com.braroza.cinema.vn.utils.ZaloPayment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as both the row listener and the click listener. onItemClick receives row taps from
 * PaymentItemAdapter, and onClick serves the footer continue button and the PIN dialog buttons,
 * because each of them is given this fragment as its listener.
 */
public class ProductPayment extends BaseFragment implements ItemClickListener {

    /**
     * Lives in footerView, not in the fragment layout. Its enabled state and label are driven by
     * the countdown in handleMessage.
     */
    public TextView btnContinue;
    public RecyclerView paymentList;
    public TextView tvReceiveInfo;
    public View footerView;
    public CheckBox tocCheckBox;
    /**
     * Read from the navigation arguments in onCreate. It supplies the cart id, the subtotal, the
     * payment methods, the partnership items, the promo list and the point percentage used below.
     */
    public BillingItem mBillingRequest;
    public CinemaItem mCinema;
    /**
     * The latest price breakdown: total, remaining amount, discount and gift amounts, the chosen
     * PartialItem and the payment methods. It is replaced as a whole when an answer with api key
     * 71 arrives, and it is saved and restored through the instance state.
     */
    public PartialPriceItem partialPrice;
    public PaymentMethodItem selectedPaymentMethod;
    /**
     * The same list object is handed to PaymentItemAdapter. populatePaymentList clears and refills
     * it instead of replacing it, so the adapter sees every rebuild.
     */
    public ArrayList<PaymentListItem> paymentItems = new ArrayList<>();
    public ArrayList<ShopCartSelectedItem> productItems = new ArrayList<>();
    public PaymentItemAdapter paymentAdapter;
    /**
     * pinCode and otpCode are kept between steps so that a PIN or OTP retry submits together with
     * the code entered earlier. The continue button clears both before a fresh attempt.
     */
    public String pinCode;
    public String otpCode;
    public ProductPaymentViewModel viewModel;
    /**
     * Seconds left before the continue button unlocks again. Zero means no countdown is running,
     * and handleMessage lowers it once per message 6.
     */
    public int countdownSeconds = 0;
    public String otpHint, pinHint;
    public BottomSheetDialog pinDialog;

    /**
     * These amounts mirror partialPrice for display and for the checks. For example, a subtotal of
     * 150000 with a 30000 discount and a 20000 gift card leaves afterDiscountAmount at 100000.
     */
    public long subTotal;
    public long discountAmount;
    public long giftCardAmount;
    public long afterDiscountAmount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Only the list and the receive label come from this layout. The continue button and the
        // terms checkbox sit in the list footer.
        View view = inflater.inflate(R.layout.product_payment, container, false);

        paymentList = view.findViewById(R.id.rcv_payment);
        tvReceiveInfo = view.findViewById(R.id.receive_cinema_lbl);

        // The adapter field outlives the view. When it already carries a footer from an earlier
        // view of this fragment, the existing footerView, tocCheckBox and btnContinue are kept, so
        // the footer is never added twice.
        if (paymentAdapter == null || !paymentAdapter.hasFooter()) {
            footerView = View.inflate(requireActivity(), R.layout.payment_footer, null);
            tocCheckBox = footerView.findViewById(R.id.learn_more);

            // The terms text is HTML. LinkMovementMethod makes the links inside the checkbox label
            // open when tapped.
            tocCheckBox.setText(Html.fromHtml(getString(R.string.learn_more_about_payment_product)));
            tocCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

            btnContinue = footerView.findViewById(R.id.btn_continue);
            btnContinue.setOnClickListener(this);
        }

        paymentList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        paymentList.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity())
                .get(UserAccountViewModel.class);
        // An account with an empty user id makes onUserAccountLoaded leave the screen.
        userAccountViewModel.getAccountLiveData().observe(getViewLifecycleOwner(), this::onUserAccountLoaded);

        viewModel = new ViewModelProvider(this).get(ProductPaymentViewModel.class);
        viewModel.getResponse()
                .observe(getViewLifecycleOwner(), this::handlePaymentState);

        // partialPrice may already be set here, either by onCreate from saved state or from an
        // earlier view of the same fragment instance. It is built again only when it is null.
        if (partialPrice == null) {
            if (savedInstanceState != null) {
                PartialPriceItem tmp = (PartialPriceItem) savedInstanceState.getSerializable("partial_item");
                if (tmp != null) {
                    this.partialPrice = tmp;
                    discountAmount = partialPrice.getDiscountAmount();
                    giftCardAmount = partialPrice.getGiftAmount();
                }

                selectedPaymentMethod = (PaymentMethodItem) savedInstanceState.getSerializable("ext_current_payment");

            } else {
                // A fresh breakdown with an empty PartialItem and the billing's payment methods,
                // so the first list shows no discount chosen.
                partialPrice = new PartialPriceItem();
                PartialItem partialItem = new PartialItem();

                partialPrice.setTotalAmount(subTotal);
                partialPrice.setPaymentMethodItems(mBillingRequest.getPaymentMethodItems());

                partialPrice.setPartialItem(partialItem);
                productItems = userAccountViewModel.getProductItems();

            }
        }

        // The cart items are read from the shared account view model every time the view is
        // created.
        productItems = userAccountViewModel.getProductItems();

        discountAmount = partialPrice.getDiscountAmount();
        giftCardAmount = partialPrice.getGiftAmount();

        // The subtotal always comes from the billing request, and the remaining amount is worked
        // out from it. With a subtotal of 200000, a saved discount of 50000 and no gift card, the
        // remaining amount is 150000.
        subTotal = mBillingRequest.getTotalAmount();

        afterDiscountAmount = subTotal - discountAmount - giftCardAmount;
        partialPrice.setTotalAmount(subTotal);
        partialPrice.setRemainAmount(afterDiscountAmount);

        // Needs partialPrice and productItems to be set first, because it reads both to build the
        // rows.
        populatePaymentList();

        // The pickup line appears only when both the cinema and the receive date are known. The
        // date goes from the yyyyMMdd form to a long weekday form.
        if (userAccountViewModel.getCinema() != null && userAccountViewModel.getReceiveDate() != null) {
            tvReceiveInfo.setText(getString(R.string.cinema_receive) + " " + userAccountViewModel.getCinema().getName() + "\n" +
                    getString(R.string.date_receive) + " " + AppUtils.convertDateFormat(userAccountViewModel.getReceiveDate(), "yyyyMMdd", "EEEE dd MMMM, yyyy"));
        } else {
            tvReceiveInfo.setText("");
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        toolbarTitle.setText(R.string.payment);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, Object data, View view) {

        // Only PaymentListItem rows are handled, and the item type chooses the action. Other item
        // types are ignored.
        if (data instanceof PaymentListItem) {

            PaymentListItem paymentItem = (PaymentListItem) data;

            switch (paymentItem.getItemType()) {

                // payment method row
                case 6:
                    // The adapter marks the chosen method, and notifyDataSetChanged redraws every
                    // row so that the old mark is cleared.
                    selectedPaymentMethod = (PaymentMethodItem) data;
                    paymentAdapter.setSelectedMethod(selectedPaymentMethod);
                    paymentAdapter.notifyDataSetChanged();
                    break;

                // discount row while gift cards may already be applied
                case 5:

                    // Any discount choice made through updatePartialItem clears the gift card
                    // amount and the gift item. When either one is set, the user must confirm
                    // before the discount screen opens.
                    if (isDiscountAvailable(partialPrice, 10)) {
                        AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.discount_item_change_hint), getString(R.string.ok), getString(R.string.cancel),
                                (dialog, which) -> onDiscountChangeConfirmed(data, dialog, which)).show();
                    } else {
                        onDiscountItemClicked((DiscountItem)data);
                    }
                    break;

                // gift card section header
                case 11:

                    // Confirming sends type 22, which clears only the gift card amount and the
                    // gift item.
                    AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.reset_wallet_item_hint), getString(R.string.ok), getString(R.string.cancel),
                            (dialog, which) -> onResetWalletConfirmed(dialog, which)).show();
                    break;

                // discount section header
                case 3:

                    // Confirming sends type 11, which clears every discount and the gift cards
                    // too.
                    AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.reset_discount_item_hint), getString(R.string.ok), getString(R.string.cancel),
                            (dialog, which) -> onResetDiscountConfirmed(dialog, which)).show();
                    break;

                // discount row
                case 10:
                    onDiscountItemClicked((DiscountItem)data);
                    break;
            }
        }
    }

    @Override
    public void onUserAccountLoaded(UserAccount userAccount) {
        super.onUserAccountLoaded(userAccount);

        // A session without a user id cannot pay, so the screen is left at once.
        if (TextUtils.isEmpty(userAccount.getUserId())) {
            navigateBack();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_continue:
                // The terms box must be ticked. A fresh attempt clears any earlier PIN and OTP so
                // that the server can ask for them again.
                if (tocCheckBox.isChecked()) {
                    otpCode = "";
                    pinCode = "";
                    submitPayment("", "");
                } else {
                    AppUtils.showShortToast(R.string.please_check_toc);
                }
                break;

            case R.id.close:
                if (pinDialog != null) {
                    pinDialog.dismiss();
                }
                break;

            case R.id.btn_confirm:

                // The dialog is dismissed and dropped before submitting, so the next PIN request
                // always builds a new one. An empty entry submits nothing.
                if (pinDialog != null) {
                    String pin = ((TextInputLayout) pinDialog.findViewById(R.id.til_pin))
                            .getEditText()
                            .getText()
                            .toString();

                    pinDialog.dismiss();
                    pinDialog = null;

                    if (!TextUtils.isEmpty(pin)) {
                        pinCode = pin;
                        // Sends the earlier otpCode along, so a PIN asked for after an OTP step
                        // keeps both codes.
                        submitPayment(pin, otpCode);
                    }
                }
                break;

            case R.id.btn_right_menu:
                openDrawer(GravityCompat.END);
                break;

            case R.id.btn_top_bar_left:
                goBack();
                break;

            default:
                super.onClick(view);
        }
    }

    public void goBack() {
        navigateBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that arrive after the fragment has been detached are ignored. The loading
        // indicator is hidden for every handled result.
        if (isAdded()) {

            hideLoading();

            switch (requestCode) {

                // admission card chooser
                case 7:

                    if (resultCode == Activity.RESULT_OK) {

                        // The chooser returns a list of cards. An empty or missing list leaves the
                        // breakdown unchanged.
                        ArrayList admissionCards = (ArrayList) data.getSerializableExtra("card_selected");

                        if (admissionCards != null && admissionCards.size() > 0) {
                            updatePartialItem(7, admissionCards);
                        }
                    }
                    break;

                // promo code chooser
                case 15:

                    if (resultCode == Activity.RESULT_OK) {
                        PartnerShipItem promoItem = (PartnerShipItem) data.getSerializableExtra("ext_selected_promo_item");
                        if (promoItem != null) {
                            updatePartialItem(15, promoItem);
                        }
                    }
                    break;

                // partnership chooser
                case 9:

                    if (resultCode == Activity.RESULT_OK) {
                        // Only a partnership that differs from the current one, compared by getId()
                        // ignoring case, triggers a recalculation. Choosing the same one again
                        // does nothing.
                        PartnerShipItem selected = (PartnerShipItem) data.getSerializableExtra("partner_ship_selected");

                        // The partnership's id decides whether the choice is new.
                        if (selected != null && (partialPrice.getPartialItem().getPartnerShipItem() == null
                                || !partialPrice.getPartialItem().getPartnerShipItem().getId().equalsIgnoreCase(selected.getId()))) {
                            updatePartialItem(9, selected);
                        }
                    }
                    break;

                // zalo pay, momo and vnpay callbacks
                case 20:
                case 10:
                case 18:

                    if (resultCode == Activity.RESULT_OK) {

                        // A result with request code 18 and no data leaves the screen. The other
                        // codes need data to read the order.
                        if (requestCode == 18 && data == null) {
                            navigateBack();
                            break;
                        }

                        OrderInfoItem orderInfoItem = (OrderInfoItem) data.getSerializableExtra("ext_order_info_params");

                        // An order without an id causes no navigation.
                        if (orderInfoItem != null) {
                            if (!TextUtils.isEmpty(orderInfoItem.getOrderId())) {
                                String scheme = "zalo_pay";

                                if (requestCode == 18) {
                                    scheme = "vnpay";
                                } else if (requestCode == 10) {
                                    scheme = "momo";
                                }

                                // Only request code 10 hands the order to the view model together
                                // with its scheme. Codes 20 and 18 go straight to the order
                                // detail.
                                if (requestCode == 10) {
                                    viewModel.handleOrderPayment(scheme, orderInfoItem);
                                } else {
                                    navigate(ProductPaymentNavDirections.actionToProductOrderDetail(orderInfoItem.getOrderId()));
                                }
                            }
                        } else if (requestCode == 20 || requestCode == 10) {
                            AppUtils.showLongToast(data.getStringExtra("error_message"));
                            navigateBack();
                        }
                    } else {
                        // Any result other than OK shows a generic message and leaves the screen.
                        AppUtils.showShortToast(R.string.op_int_code_other);
                        navigateBack();
                    }

                    super.onActivityResult(requestCode, resultCode, data);
                    break;

                // web checkout (onepay, onepayquocte, grabpay)
                case 1:

                    if (resultCode == Activity.RESULT_OK) {

                        OrderInfoItem orderInfoItem = (OrderInfoItem) data.getSerializableExtra("ext_order_info_params");

                        // The checkout state is reset only when a real order id comes back. An OK
                        // result without one stays on this screen.
                        if (orderInfoItem != null && !TextUtils.isEmpty(orderInfoItem.getOrderId())) {
                            userAccountViewModel.resetCheckout();
                            navigate(ProductPaymentNavDirections.actionToProductOrderDetail(orderInfoItem.getOrderId()));
                        }
                    } else {
                        navigateBack();
                    }

                    break;

                // otp verification
                case 17:

                    if (resultCode == Activity.RESULT_OK) {
                        // The OTP screen returns the code, and the payment is submitted again
                        // together with the stored PIN.
                        otpCode = data.getStringExtra("otp_result");
                        if (!TextUtils.isEmpty(otpCode)) {
                            submitPayment(pinCode, otpCode);
                        }
                    } else {
                        // When the OTP step is cancelled, the continue button stays locked for 60
                        // seconds. The countdown then runs through message 6 in handleMessage.
                        btnContinue.setEnabled(false);
                        countdownSeconds = 60;
                        handler.sendEmptyMessageDelayed(6, 1000);
                    }
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    public final String getSelectedPaymentCode() {

        // Returns an empty string when no method is chosen. submitPayment treats that as "please
        // select".
        return selectedPaymentMethod == null ? "" : selectedPaymentMethod.getPaymentMethod();
    }

    /**
     * viewType 10 checks the gift card section, 5 the discount section and 4 either of them.
     */
    public final boolean isDiscountAvailable(PartialPriceItem partialPriceItem, int viewType) {

        // A missing breakdown or a missing PartialItem counts as nothing chosen.
        if (partialPriceItem == null) {
            return false;
        }

        PartialItem partialItem = partialPriceItem.getPartialItem();

        if (partialItem == null) {
            return false;
        }

        boolean vouchers = partialItem.getVoucherItems().size() > 0;
        boolean coupons = partialItem.getCouponItems().size() > 0;
        boolean point = partialItem.getPoint() > 0;
        boolean admissionCards = partialItem.getAdmissionCardItems().size() > 0;
        boolean cgvPartnership = partialItem.getPartnerShipItem() != null;
        boolean cgvPromoCode = partialItem.getCgvPromoCodeItem() != null;

        // Every kind of discount except the gift cards falls into anyOthers. populatePaymentList
        // groups them the same way.
        boolean anyOthers = vouchers || coupons || point || admissionCards || cgvPartnership || cgvPromoCode;

        boolean cgvGiftCard = partialItem.getGiftCardAmount() > 0;
        boolean cgvETicket = partialItem.getGiftItem() != null;

        boolean giftCards = cgvGiftCard || cgvETicket;

        if (viewType == 10) {
            return giftCards;
        } else if (viewType == 5) {
            return anyOthers;
        } else if (viewType == 4) {
            return anyOthers || giftCards;
        }

        return false;
    }

    public final void populatePaymentList() {

        // Nothing is drawn until a breakdown exists, and a breakdown without a PartialItem is
        // skipped as well.
        if (partialPrice == null) {
            return;
        }

        ArrayList<PaymentListItem> paymentListItems = new ArrayList<>();

        // The display fields are refreshed from partialPrice, which overrides the values set in
        // onViewCreated with the server's figures.
        discountAmount = partialPrice.getDiscountAmount();
        giftCardAmount = partialPrice.getGiftAmount();
        afterDiscountAmount = partialPrice.getRemainAmount();
        subTotal = partialPrice.getTotalAmount();
        PartialItem partialItem = partialPrice.getPartialItem();

        if (partialItem == null) {
            return;
        }

        // The product section, with its header, its items and the subtotal, appears only when the
        // cart has items.
        if (productItems != null && !productItems.isEmpty()) {
            paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.product_information), "", 3));
            paymentListItems.addAll(productItems);//product cart items
            paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.sub_total), AppUtils.formatPrice(subTotal, true), 7));//sub_total
        }

        SimplePaymentInfoItem discountHeader = new SimplePaymentInfoItem(getString(R.string.discount_payment), "", 3);
        //add discount item here
        DiscountItem voucher = new DiscountItem(getString(R.string.cgv_voucher), 0);
        DiscountItem coupon = new DiscountItem(getString(R.string.cgv_coupon), 1);
        DiscountItem point = new DiscountItem(getString(R.string.cgv_point), 2);
        DiscountItem admission = new DiscountItem(getString(R.string.admission_card), 4);
        DiscountItem partnership = new DiscountItem(getString(R.string.partnership), 5);
        DiscountItem promoCode = new DiscountItem(getString(R.string.promo_code), 6);

        SimplePaymentInfoItem giftCardHeader = new SimplePaymentInfoItem(getString(R.string.gift_card_section), "", 11);
        //gift card section here
        DiscountItem cgvGiftCard = new DiscountItem(getString(R.string.cgv_gift_card), 3);
        DiscountItem cgvETicket = new DiscountItem("Cinema eGift", 7);

        boolean selectedAnyVouchers = partialItem.getVoucherItems().size() > 0;
        boolean selectedAnyCoupons = partialItem.getCouponItems().size() > 0;
        boolean selectedAnyPoint = partialItem.getPoint() > 0;
        boolean selectedAnyAdmissionCards = partialItem.getAdmissionCardItems().size() > 0;
        boolean selectedAnyPartnerships = partialItem.getPartnerShipItem() != null;
        boolean selectedAnyPromoCodes = partialItem.getCgvPromoCodeItem() != null;
        boolean anyOthers = selectedAnyVouchers || selectedAnyCoupons || selectedAnyPoint || selectedAnyAdmissionCards || selectedAnyPartnerships || selectedAnyPromoCodes;

        boolean selectedCgvGiftCards = partialItem.getGiftCardAmount() > 0;
        boolean selectedCgvETicket = partialItem.getGiftItem() != null;
        boolean selectedCgvCards = selectedCgvGiftCards || selectedCgvETicket;

        // The "reset" text on the header marks it as resettable whenever some non-gift discount is
        // chosen.
        if (anyOthers) {
            discountHeader.setExtraInfo(getString(R.string.reset));
        } else {
            discountHeader.setExtraInfo("");
        }

        // Once one kind of discount is chosen, only the chosen rows stay SELECTED_STATE and carry
        // their values, and every other row is disabled. For example, a chosen coupon leaves the
        // coupon row selected and the five other rows disabled.
        if (anyOthers) {

            voucher.setState(selectedAnyVouchers ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            voucher.setDiscountObject(selectedAnyVouchers ? partialItem.getVoucherItems() : null);

            coupon.setState(selectedAnyCoupons ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            coupon.setDiscountObject(selectedAnyCoupons ? partialItem.getCouponItems() : null);

            point.setState(selectedAnyPoint ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            point.setDiscountObject(selectedAnyPoint ? Long.valueOf(partialItem.getPoint()) : null);

            admission.setState(selectedAnyAdmissionCards ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            admission.setDiscountObject(selectedAnyAdmissionCards ? partialItem.getAdmissionCardItems() : null);

            partnership.setState(selectedAnyPartnerships ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            partnership.setDiscountObject(selectedAnyPartnerships ? partialItem.getPartnerShipItem() : null);

            promoCode.setState(selectedAnyPromoCodes ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            promoCode.setDiscountObject(selectedAnyPromoCodes ? partialItem.getCgvPromoCodeItem() : null);

        } else {

            // With nothing chosen, every row is open and shown in SELECTED_STATE, unless the
            // remaining amount is already zero, which disables the whole section and its header.
            if (afterDiscountAmount == 0) {

                voucher.setState(DiscountItem.DISABLE_STATE);
                coupon.setState(DiscountItem.DISABLE_STATE);
                point.setState(DiscountItem.DISABLE_STATE);
                partnership.setState(DiscountItem.DISABLE_STATE);
                admission.setState(DiscountItem.DISABLE_STATE);
                promoCode.setState(DiscountItem.DISABLE_STATE);

                discountHeader.setState(DiscountItem.DISABLE_STATE);
            } else {
                voucher.setState(DiscountItem.SELECTED_STATE);
                coupon.setState(DiscountItem.SELECTED_STATE);
                point.setState(DiscountItem.SELECTED_STATE);
                partnership.setState(DiscountItem.SELECTED_STATE);
                admission.setState(DiscountItem.SELECTED_STATE);
                promoCode.setState(DiscountItem.SELECTED_STATE);

                discountHeader.setState(DiscountItem.SELECTED_STATE);
            }
        }

        if (selectedCgvCards) {
            giftCardHeader.setExtraInfo(getString(R.string.reset));
        } else {
            giftCardHeader.setExtraInfo("");
        }

        // The gift rows carry their chosen values whatever their state, so a disabled row can
        // still show what was applied.
        cgvGiftCard.setDiscountObject(selectedCgvGiftCards ? Long.valueOf(partialItem.getGiftCardAmount()) : null);
        cgvETicket.setDiscountObject(selectedCgvETicket ? partialItem.getGiftItem() : null);

        // At a remaining amount of zero, only gift rows that are already used stay selected. A
        // chosen partnership disables the gift section, and otherwise it is open.
        if (afterDiscountAmount == 0) {

            cgvGiftCard.setState(selectedCgvGiftCards ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);
            cgvETicket.setState(selectedCgvETicket ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);

            giftCardHeader.setState(selectedCgvCards ? DiscountItem.SELECTED_STATE : DiscountItem.DISABLE_STATE);


        } else if (selectedAnyPartnerships) {
            cgvGiftCard.setState(DiscountItem.DISABLE_STATE);
            cgvETicket.setState(DiscountItem.DISABLE_STATE);

            giftCardHeader.setState(DiscountItem.DISABLE_STATE);
        } else {
            cgvGiftCard.setState(DiscountItem.SELECTED_STATE);
            cgvETicket.setState(DiscountItem.SELECTED_STATE);

            giftCardHeader.setState(DiscountItem.SELECTED_STATE);
        }

        // Fixed order: discount header, six discount rows, gift header, two gift rows, then the
        // summary.
        paymentListItems.add(discountHeader);
        paymentListItems.add(voucher);
        paymentListItems.add(coupon);
        paymentListItems.add(point);
        paymentListItems.add(admission);
        paymentListItems.add(partnership);
        paymentListItems.add(promoCode);

        paymentListItems.add(giftCardHeader);
        paymentListItems.add(cgvGiftCard);
        paymentListItems.add(cgvETicket);

        paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.summary), "", 3));
        //add here total without discount
        SimplePaymentInfoItem tmp;
        // The total row shows the full subtotal before any discount, with a VAT note.
        tmp = new SimplePaymentInfoItem(getString(R.string.total), AppUtils.formatPrice(subTotal, true), 7);
        tmp.setExtraInfo(getString(R.string.including_vat));

        paymentListItems.add(tmp);
        //add total of used discount here
        paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.discount), AppUtils.formatPrice(discountAmount, true), 7));
        //add total of used gift card here
        paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.gift_card_section), AppUtils.formatPrice(giftCardAmount, true), 7));
        //add after total here
        paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.after_discount), AppUtils.formatPrice(afterDiscountAmount, true), 7));

        // Payment methods are listed only when something is left to pay. A fully covered order
        // submits as "free" in submitPayment.
        if (afterDiscountAmount > 0 && !partialPrice.getPaymentMethodItems().isEmpty()) {

            paymentListItems.add(new SimplePaymentInfoItem(getString(R.string.payment), "", 3));
            paymentListItems.addAll(partialPrice.getPaymentMethodItems());
        }

        // The adapter is created once and bound to the shared paymentItems list. The footer and
        // the RecyclerView binding are checked separately, because a new view has no adapter yet.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentItemAdapter(getContext(), paymentItems);
            paymentAdapter.setItemClickListener(this);
        }

        if (!paymentAdapter.hasFooter()) {
            paymentAdapter.addFooterView(footerView);
        }

        if (paymentList.getAdapter() == null) {
            paymentList.setAdapter(paymentAdapter);
        }

        if (paymentItems != null) {
            paymentItems.clear();
            paymentItems.addAll(paymentListItems);
        }

        // A chosen method is kept only if the new list still has one with the same payment method
        // and name, ignoring case. The object from the new list then replaces it. Otherwise the
        // first method is chosen. With nothing to pay, the selection is left as it was.
        if (afterDiscountAmount > 0 && !partialPrice.getPaymentMethodItems().isEmpty()) {

            if (selectedPaymentMethod == null) {
                selectedPaymentMethod = (PaymentMethodItem) partialPrice.getPaymentMethodItems().get(0);
            } else {

                boolean hasValid = false;

                for (int i = 0; i < partialPrice.getPaymentMethodItems().size(); i++) {
                    if (((PaymentMethodItem) partialPrice.getPaymentMethodItems().get(i)).getPaymentMethod().equalsIgnoreCase(selectedPaymentMethod.getPaymentMethod()) &&
                            ((PaymentMethodItem) partialPrice.getPaymentMethodItems().get(i)).getName().equalsIgnoreCase(selectedPaymentMethod.getName())) {
                        selectedPaymentMethod = (PaymentMethodItem) partialPrice.getPaymentMethodItems().get(i);
                        hasValid = true;
                        break;
                    }
                }

                if (!hasValid) {
                    selectedPaymentMethod = (PaymentMethodItem) partialPrice.getPaymentMethodItems().get(0);
                }
            }

            paymentAdapter.setSelectedMethod(selectedPaymentMethod);
        }

        paymentAdapter.notifyDataSetChanged();
    }

    public final void onDiscountItemClicked(DiscountItem discountItem) {

        switch (discountItem.getDiscountType()) {

            // voucher
            case 0:
                // The selection returns through onVoucherSelected, where mode 1 is stored as
                // vouchers and mode 2 as coupons.
                navigateTo(ProductPaymentNavDirections.toPaymentResult(1, true, 0));
                break;

            // coupon
            case 1:
                navigateTo(ProductPaymentNavDirections.toPaymentResult(2, true, 0));
                break;

            // point
            case 2:
                //check min point here
                long max_amount_can_pay = ((partialPrice.getTotalAmount() * mBillingRequest.getMaxPercentPoint()) / 100000L);

                // The point limit is the total times getMaxPercentPoint divided by 100000. For a
                // total of 300000 and a percentage of 10, that gives 30 and the chooser opens. A
                // percentage of 5 gives 15, which is below 20, so a message is shown instead.
                if (max_amount_can_pay < 20) {
                    AppUtils.showLongToast(getString(R.string.not_pay_by_point));
                    return;
                }

                navigateTo(ProductPaymentNavDirections.toProductOrderDetail(0, max_amount_can_pay));
                break;

            // admission card
            case 4:

                // The chosen cards come back in onActivityResult under request code 7.
                Intent intent = new Intent(getContext(), ChooseAdmissionCardActivity.class);
                startActivityForResult(intent, 7);
                break;

            // partnership
            case 5:
                intent = new Intent(getContext(), PartnerShipPaymentActivity.class);
                // The chooser gets the cinema id and the billing's partnership items, and its
                // result comes back under request code 9.
                intent.putExtra("cinema_id", mCinema.getCinemaId());
                intent.putExtra("partner_ship_items", mBillingRequest.getPartnerShipItems());
                startActivityForResult(intent, 9);
                break;

            // promo code
            case 6:
                // The chosen promo comes back under request code 15.
                intent = new Intent(getContext(), CgvPromoCodeActivity.class);
                intent.putExtra("ext_promo_items", mBillingRequest.getMarketingPromo());
                startActivityForResult(intent, 15);
                break;

            // gift card
            case 3:
                // A gift card already applied is added back, because a new gift card choice
                // replaces it. For example, 40000 remaining plus 60000 already on a gift card
                // offers up to 100000.
                long total = afterDiscountAmount;

                if (partialPrice.getPartialItem().getGiftCardAmount() > 0) {
                    total += partialPrice.getPartialItem().getGiftCardAmount();
                }

                // Nothing is offered when the sum is zero.
                if (total > 0) {
                    navigateTo(ProductPaymentNavDirections.toProductOrderDetail(1, total));
                } else {
                    AppUtils.showShortToast(R.string.your_sub_total_is_zero);
                }
                break;

            // e-gift
            case 7:
                navigateTo(ProductPaymentNavDirections.toHome());
                break;
        }
    }

    private void onGiftSelected(String requestKey, Bundle result) {

        // Registered in onCreate. A result without a gift item changes nothing.
        GiftItem selection = (GiftItem) result.getSerializable("MyGiftSelection.CARD_SELECTED");

        if (selection != null) {
            updatePartialItem(21, selection);
        }
    }

    private void onPointGiftSelected(String requestKey, Bundle result) {

        // A choose type of 0 stores the value as points (type 6), and any other value stores it as
        // a gift card amount (type 4). A value of zero or less is ignored.
        int chooseType = result.getInt("ChoosePointGiftCardOld.choose_type");
        long selection = result.getLong("ChoosePointGiftCardOld.selected_value");

        // choose type 0 is point, anything else is gift card
        int type = chooseType == 0 ? 6 : 4;

        if (selection > 0) {
            //update billing here
            updatePartialItem(type, selection);
        }
    }

    private void onVoucherSelected(String requestKey, Bundle result) {

        // Mode 1 stores the list as vouchers and mode 2 as coupons. Empty lists and any other mode
        // are ignored.
        ArrayList selection = (ArrayList) result.getSerializable("VoucherCoupon.CARD_SELECTED");

        int type = result.getInt("mode");

        if (selection != null) {
            if (type == 1) {
                if (selection.isEmpty()) {
                    return;
                }
                //update billing here
                updatePartialItem(3, selection);

            } else if (type == 2) {
                if (selection.isEmpty()) {
                    return;
                }
                //update billing here
                updatePartialItem(5, selection);
            }
        }
    }

    private void onResetDiscountConfirmed(DialogInterface dialog, int which) {

        // Only the positive button resets. Every button closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            updatePartialItem(11, null);
        }

        dialog.dismiss();
    }

    private void onResetWalletConfirmed(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            updatePartialItem(22, null);
        }

        dialog.dismiss();
    }

    private void onDiscountChangeConfirmed(Object data, DialogInterface dialog, int which) {

        // The positive button goes on to the discount screen. Cancelling keeps the current gift
        // cards.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onDiscountItemClicked((DiscountItem)data);
        }

        dialog.dismiss();
    }

    public final void updatePartialItem(int type, Object data) {

        // A new PartialItem carries over the old item's values, and then only the field for this
        // type changes. partialPrice itself is updated later, when the api key 71 answer arrives
        // in handlePaymentState.
        PartialItem newPartial = new PartialItem();
        PartialItem oldPartialItem = partialPrice.getPartialItem();

        if (oldPartialItem != null) {
            newPartial.setVoucherItems(oldPartialItem.getVoucherItems());
            newPartial.setCouponItems(oldPartialItem.getCouponItems());
            newPartial.setPoint(oldPartialItem.getPoint());
            newPartial.setAdmissionCardItems(oldPartialItem.getAdmissionCardItems());
            newPartial.setPartnerShipItem(oldPartialItem.getPartnerShipItem());
            newPartial.setCgvPromoCodeItem(oldPartialItem.getCgvPromoCodeItem());

            newPartial.setGiftCardAmount(oldPartialItem.getGiftCardAmount());
            newPartial.setGiftItem(oldPartialItem.getGiftItem());
        }

        // Choosing any non-gift discount also clears the gift card amount and the gift item, so
        // gift cards have to be applied again on top of the new discount. Types 4 and 21 change
        // only their own gift field. An unknown type sends the unchanged copy.
        switch (type) {

            // reset all discounts
            case 11:
                newPartial.setVoucherItems(null);
                newPartial.setCouponItems(null);
                newPartial.setPoint(0L);
                newPartial.setAdmissionCardItems(null);
                newPartial.setPartnerShipItem(null);
                newPartial.setCgvPromoCodeItem(null);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // vouchers
            case 3:
                newPartial.setVoucherItems((ArrayList) data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // coupons
            case 5:
                newPartial.setCouponItems((ArrayList) data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // admission cards
            case 7:
                newPartial.setAdmissionCardItems((ArrayList) data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // point
            case 6:
                newPartial.setPoint((Long) data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // promo code
            case 15:
                newPartial.setCgvPromoCodeItem((PartnerShipItem)data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // partnership
            case 9:
                newPartial.setPartnerShipItem((PartnerShipItem) data);

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;

            // gift card
            case 4:
                newPartial.setGiftCardAmount((Long) data);
                break;

            // e-gift
            case 21:
                newPartial.setGiftItem((GiftItem) data);

                break;

            // reset gift cards
            case 22:

                newPartial.setGiftCardAmount(0L);
                newPartial.setGiftItem(null);
                break;
        }

        // The user id comes from UserSession, and the cart id from the billing request.
        submitPartialItemRequest(UserSession.getUserAccount().getUserId(), mBillingRequest.getCartId(), newPartial);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // These keys are read back in onCreate and onViewCreated, so the chosen discounts and the
        // payment method survive the fragment being recreated.
        outState.putString("ext_otp", otpCode);
        outState.putString("hint_otp", otpHint);
        outState.putString("hint_pin", pinHint);
        outState.putSerializable("partial_item", partialPrice);
        outState.putSerializable("ext_current_payment", selectedPaymentMethod);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {

        switch (msg.what) {

            // countdown tick
            case 6:

                // Each tick lowers the counter by one. At zero or below, the button's label is
                // restored and the button is enabled.
                countdownSeconds--;

                if (countdownSeconds <= 0) {
                    countdownSeconds = 0;
                    btnContinue.setText(R.string.i_agree_and_continue);
                    btnContinue.setEnabled(true);
                } else {
                    btnContinue.setText(getString(R.string.i_agree_and_continue_in_second, countdownSeconds));
                    // Any pending tick is removed before the next one is posted, so only one
                    // one-second chain runs even when several places start the countdown.
                    handler.removeMessages(6);
                    handler.sendEmptyMessageDelayed(6, 1000);
                    btnContinue.setEnabled(false);
                }
                break;

            // re-enable the continue button
            case 4:

                // Message 4 comes from onResume. The button may be missing if the view was never
                // built.
                if (btnContinue != null) {
                    btnContinue.setEnabled(true);
                }

                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listeners are registered on the parent manager with this fragment as the lifecycle
        // owner, so results are delivered only while it is at least started.
        getParentFragmentManager().setFragmentResultListener("MyGiftSelection.CARD_SELECTED", this, this::onGiftSelected);
        getParentFragmentManager().setFragmentResultListener("ChoosePointGiftCardOld.selected_value", this, this::onPointGiftSelected);
        getParentFragmentManager().setFragmentResultListener("VoucherCoupon.CARD_SELECTED", this, this::onVoucherSelected);

        if (getArguments() != null) {
            mBillingRequest = ProductPaymentArgs.fromBundle(getArguments()).getBillingItem();
            mCinema = ProductPaymentArgs.fromBundle(getArguments()).getCinemaItem();
        }

        // Restoring here lets onViewCreated find partialPrice already set and skip building a
        // fresh breakdown.
        if (savedInstanceState != null) {
            otpCode = savedInstanceState.getString("ext_otp");
            otpHint = savedInstanceState.getString("hint_otp");
            pinHint = savedInstanceState.getString("hint_pin");
            partialPrice = (PartialPriceItem) savedInstanceState.getSerializable("partial_item");
            selectedPaymentMethod = (PaymentMethodItem) savedInstanceState.getSerializable("ext_current_payment");
        }
    }

    public final void submitPayment(String pin, String otp) {

        // A fully covered order submits with the payment code "free", with no method check.
        if (afterDiscountAmount <= 0) {
            submitPaymentRequest(mBillingRequest.getCartId(), "free", partialPrice.getPartialItem(), pin, otp);
        } else {
            String paymentCode = getSelectedPaymentCode();

            if (TextUtils.isEmpty(paymentCode)) {
                AppUtils.showShortToast(R.string.please_select_payment_method);
                return;
            }

            // The code is lowercased before it is checked against SupportedPaymentMethods.METHODS.
            // An unlisted code asks the user to update the app.
            if (!SupportedPaymentMethods.METHODS.contains(paymentCode.toLowerCase())) {
                AppUtils.showShortToast(R.string.please_update_latest_version_to_use_this_feature);
                return;
            }

            // When BuildConfigFlags.CHECK_APP_INSTALLED is set, the "zalo_pay" and "momo" codes
            // need their app installed, and the store page opens otherwise. Every other listed
            // code submits directly.
            if (paymentCode.equalsIgnoreCase("zalo_pay")) {
                if (BuildConfigFlags.CHECK_APP_INSTALLED) {
                    String zaloPay = ZaloPayment.ZALOPAY_PACKAGE;

                    if (AppUtils.isPackageInstalled(zaloPay) || AppUtils.isPackageInstalled("com.zing.zalo")) {
                        submitPaymentRequest(mBillingRequest.getCartId(), paymentCode, partialPrice.getPartialItem(), pin, otp);
                    } else {
                        AppUtils.openAppStore(requireActivity(), zaloPay);
                    }
                } else {
                    submitPaymentRequest(mBillingRequest.getCartId(), paymentCode, partialPrice.getPartialItem(), pin, otp);
                }
            } else if (paymentCode.equalsIgnoreCase("momo")) {
                if (BuildConfigFlags.CHECK_APP_INSTALLED) {
                    String momo = "com.mservice.momotransfer";
                    if (AppUtils.isPackageInstalled(momo)) {
                        submitPaymentRequest(mBillingRequest.getCartId(), paymentCode, partialPrice.getPartialItem(), pin, otp);
                    } else {
                        AppUtils.openAppStore(requireActivity(), momo);
                    }
                } else {
                    submitPaymentRequest(mBillingRequest.getCartId(), paymentCode, partialPrice.getPartialItem(), pin, otp);
                }
            } else {
                submitPaymentRequest(mBillingRequest.getCartId(), paymentCode, partialPrice.getPartialItem(), pin, otp);
            }
        }
    }

    public final void startOtpVerification(String hint) {

        // The continue button is locked for 60 seconds while the OTP screen is open, so a second
        // payment cannot start in the meantime.
        countdownSeconds = 60;
        btnContinue.setText(getString(R.string.i_agree_and_continue_in_second, countdownSeconds));
        btnContinue.setEnabled(false);

        handler.sendEmptyMessageDelayed(6, 1000);
        Intent intent = new Intent(requireActivity(), HostActivity.class);
        // mode 3 opens the otp screen
        intent.putExtra("ext_mode_param", 3);

        // The hint from the server error becomes the OTP screen title when it is present. The code
        // comes back in onActivityResult under request code 17.
        intent.putExtra("otp_action", "payment");
        intent.putExtra("forward_otp", true);

        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("otp_title", hint);
        }

        startActivityForResult(intent, 17);
    }

    public final void submitPaymentRequest(String cartId, String paymentCode, PartialItem customPartialItem, String pin, String otp) {

        // A missing PartialItem sends nothing. The answer arrives through viewModel.getResponse in
        // handlePaymentState.
        if (customPartialItem == null) {
            return;
        }

        viewModel.requestPayment(cartId, paymentCode, customPartialItem, pin, otp);
    }

    public final void submitPartialItemRequest(String userId, String cartId, PartialItem partialItem) {

        if (partialItem == null) {
            return;
        }

        viewModel.requestPartialItem(userId, cartId, partialItem);
    }

    private void handlePaymentState(Resource res) {

        // The indicator is hidden for every state and shown again only for LOADING.
        hideLoading();

        switch (res.getStatus()) {

            case LOADING:
                showLoading();
                break;

            case SUCCESS:

                // payment request
                if (res.getApiKey() == 65) {

                    if (res.getData() != null) {
                        OrderInfoItem orderInfoItem = (OrderInfoItem) res.getData();

                        // Web checkouts open BookingActivity3 with request code 1, which handles
                        // the final result in onActivityResult.
                        if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("onepay") || orderInfoItem.getPaymentMethod().equalsIgnoreCase("onepayquocte")) {
                            Intent intent = new Intent(getContext(), BookingActivity3.class);
                            intent.putExtra("ext_order_info_params", orderInfoItem);
                            startActivityForResult(intent, 1);
                        } else if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("zalo_pay")) {
                            ZaloPayment.ZaloPayInfo zaloPayInfo = (ZaloPayment.ZaloPayInfo) orderInfoItem.getMerchantExtraInfo();

                            // The "zalo_pay" code needs a token in the merchant extra info before
                            // the callback screen opens. Without one, only a message is shown.
                            if (zaloPayInfo != null && !TextUtils.isEmpty(zaloPayInfo.getToken())) {
                                Intent intent = new Intent(requireActivity(), MerchantPaySchemeCallBackActivity.class);
                                intent.putExtra("ext_order_info_params", orderInfoItem);
                                startActivityForResult(intent, 20);
                            } else {
                                AppUtils.showShortToast(R.string.op_int_code_other);
                            }
                        } else if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("momo")) {
                            // The continue button stays disabled while the callback screen is
                            // open. onResume schedules message 4 to enable it again.
                            btnContinue.setEnabled(false);
                            Intent intent = new Intent(getContext(), MerchantPaySchemeCallBackActivity.class);
                            intent.putExtra("ext_order_info_params", orderInfoItem);
                            startActivityForResult(intent, 10);
                        } else if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("grabpay")) {
                            Intent intent = new Intent(getContext(), BookingActivity3.class);
                            intent.putExtra("ext_order_info_params", orderInfoItem);
                            startActivityForResult(intent, 1);
                        } else {
                            // Any other method is treated as already paid. An order id goes to the
                            // order detail, and without one a message is shown and the screen is
                            // left.
                            if (!TextUtils.isEmpty(orderInfoItem.getOrderId())) {

                                userAccountViewModel.resetCheckout();

                                navigate(ProductPaymentNavDirections.actionToProductOrderDetail(orderInfoItem.getOrderId()));
                            } else {
                                AppUtils.showLongToast(getString(R.string.error_message));
                                navigateBack();
                            }
                        }
                    }

                // partial price request
                } else if (res.getApiKey() == 71) {

                    if (res.getData() != null) {

                        // Api key 71 carries the new breakdown in the obj field of a Message. The
                        // list is rebuilt from it, which also sets the amounts.
                        Message msg = (Message) res.getData();
                        partialPrice = (PartialPriceItem) msg.obj;

                        populatePaymentList();
                    } else {
                        AppUtils.showLongToast(TextUtils.isEmpty(res.getError().getMessage()) ? getString(R.string.error_message) : res.getError().getMessage());
                    }

                // payment verification
                } else if (res.getApiKey() == 110) {

                    if (res.getData() != null) {

                        if (res.getData() instanceof VerifyPaymentResponse) {

                            VerifyPaymentResponse response = (VerifyPaymentResponse) res.getData();

                            // A response code of 1 shows the server message and leaves the screen.
                            // Any other code opens the order in the response's extra info.
                            if (response.getResponseCode() == 1) {
                                AppUtils.showLongToast(response.getMessage());
                                navigateBack();
                            } else {
                                navigate(ProductPaymentNavDirections.actionToProductOrderDetail(((OrderInfoItem)response.getExtraInfo()).getOrderId()));
                            }
                        } else if (res.getData() instanceof OrderInfoItem) {
                            navigate(ProductPaymentNavDirections.actionToProductOrderDetail(((OrderInfoItem) res.getData()).getOrderId()));
                        }
                    }
                }

                break;

            case ERROR:

                if (res.getApiKey() == 65) {

                    // On a payment error, 900 asks for an OTP and 800 asks for a PIN. Both keep
                    // the server message as the hint, so it survives in the saved state. 901 and
                    // 801 only show the message.
                    if (res.getError().getErrorCode() == 900) { //need otp authorize

                        otpHint = res.getError().getMessage();

                        startOtpVerification(otpHint);

                    } else if (res.getError().getErrorCode() == 901) {
                        AppUtils.showLongToast(res.getError().getMessage());
                    } else if (res.getError().getErrorCode() == 800) { //need pin
                        pinHint = res.getError().getMessage();
                        showPinDialog(pinHint);
                    } else if (res.getError().getErrorCode() == 801) {
                        AppUtils.showLongToast(res.getError().getMessage());
                    } else {
                        String error = res.getError().getMessage();

                        // An empty error message falls back to the generic text.
                        AppUtils.showLongToast(TextUtils.isEmpty(error) ? getString(R.string.error_message) : error);
                    }
                } else {
                    AppUtils.showLongToast(res.getError().getMessage());
                }
                break;
        }
    }

    public final void showPinDialog(String hint) {

        // The continue button is locked for 60 seconds while the PIN is entered. Any older dialog
        // reference is dropped before a new one is built.
        countdownSeconds = 60;
        btnContinue.setText(getString(R.string.i_agree_and_continue_in_second, countdownSeconds));
        btnContinue.setEnabled(false);
        handler.sendEmptyMessageDelayed(6, 1000);

        if (pinDialog != null) {
            pinDialog = null;
        }

        try {
            pinDialog = new BottomSheetDialog(requireActivity(), R.style.Cgv_Theme_Transparent_Dialog);

            pinDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            pinDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pinDialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            pinDialog.setCanceledOnTouchOutside(true);

            // The close and confirm buttons call this fragment's onClick, which reads the PIN and
            // submits it.
            pinDialog.setContentView(R.layout.pin_code_input_bts);

            TextView lblInfo = pinDialog.findViewById(R.id.lbl_intro);
            if (lblInfo != null) {
                if (!TextUtils.isEmpty(hint)) {
                    lblInfo.setText(hint);
                    lblInfo.setVisibility(View.VISIBLE);
                } else {
                    lblInfo.setVisibility(View.GONE);
                }
            }

            pinDialog.findViewById(R.id.close).setOnClickListener(this);

            final Button confirmButton = pinDialog.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);

            Objects.requireNonNull(((TextInputLayout) pinDialog.findViewById(R.id.til_pin)).getEditText()).addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Confirm is enabled only when exactly six characters are entered.
                    confirmButton.setEnabled(s.length() == 6);
                }
            });

            View bottomSheet = pinDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            // The sheet opens fully expanded at full height and can't be dragged away. The
            // callback below still dismisses and drops the dialog if it ever reaches the hidden
            // state.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        pinDialog.dismiss();
                        pinDialog = null;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });

        } catch (Exception e) {

        }

        pinDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A countdown that is still running goes on ticking after a pause. If the countdown has
        // ended but the button is still disabled, as after a wallet callback, message 4 enables it
        // one second later.
        if (countdownSeconds > 0) {
            handler.sendEmptyMessageDelayed(6, 1000);
        } else {
            if (!btnContinue.isEnabled()) {
                handler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }
}
