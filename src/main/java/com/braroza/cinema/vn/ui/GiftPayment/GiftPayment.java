/*
 * Drives the payment step for either buying a new gift card or topping up an existing one, with
 * the mode and inputs read from navigation arguments in onCreate. After the view is built,
 * onViewCreated asks PaymentViewModel for a price summary, and handleResult passes it to
 * showPriceSummary, which lists the summary rows and payment methods. Tapping continue with the
 * terms box ticked runs proceedPayment, which submits the chosen method against the summary's cart
 * id. handleResult then launches the matching payment screen, and onActivityResult or a verify
 * result opens the order detail or closes the screen. The gift field decides which of the two
 * modes each step takes.
 */
package com.braroza.cinema.vn.ui.GiftPayment;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BuildConfigFlags;
import app.util.GiftPaymentArgs;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.PaymentItemAdapter;
import app.util.PaymentListItem;
import app.util.AppDirections;
import app.util.PaymentViewModel;
import app.util.Resource;
import app.util.SupportedPaymentMethods;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.PartialPriceItem;
import com.braroza.cinema.vn.entity.PaymentMethodItem;
import com.braroza.cinema.vn.entity.SimplePaymentInfoItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.entity.VerifyPaymentResponse;
import com.braroza.cinema.vn.ui.BookingActivity3;
import com.braroza.cinema.vn.ui.MerchantPaySchemeCallBackActivity;
import com.braroza.cinema.vn.utils.ZaloPayment;
import com.shuhart.stepview.StepView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts both the purchase and the top-up flow. As its own ItemClickListener it reacts to taps on
 * payment method rows, and the continue button also routes to its onClick.
 */
public class GiftPayment extends BaseFragment implements ItemClickListener {
    /**
     * Theme chosen for a new card. It is read for the toolbar title, header image, description
     * text and the purchase price request, so it must be set whenever gift is null.
     */
    public GiftItem.GiftThemeDetailItem giftTheme;
    /**
     * Price option whose id is sent with the theme id when a new card's price summary is
     * requested.
     */
    public GiftItem.GiftPriceItem giftPrice;
    /**
     * Recipient name, email and message under the keys recipient_name, recipient_email and
     * message. When null, the step indicator is hidden and the theme description is shown instead
     * of its gift notes.
     */
    public HashMap<String, String> giftRecipientParams;
    /**
     * Existing card being topped up. A non-null value selects the top-up path in every branch of
     * this class, and null selects the new-card purchase path.
     */
    public GiftItem gift;
    /**
     * Top-up amount from the arguments. When above zero it replaces the server total in the
     * summary's total and after-discount rows, and it always causes payment methods to be listed.
     */
    public long giftValue;
    /**
     * Server total minus discount from the latest summary, e.g. 200000 minus 50000 gives 150000.
     * When giftValue is zero, a value of zero or less means no payment methods are listed.
     */
    public long remainingAmount;
    public PaymentItemAdapter paymentAdapter;
    public StepView stepView;
    public ImageView headerImage;
    public TextView cardDisplayName;
    public TextView cardValue;
    public TextView noteLabel;
    public TextView infoLabel;
    public CheckBox learnMoreCheck;
    public Button continueButton;
    public RecyclerView paymentList;
    /**
     * Rows backing the adapter, cleared and refilled in place by each showPriceSummary call.
     */
    public ArrayList<PaymentListItem> paymentRows = new ArrayList<>();
    public View headerView, footerView;
    /**
     * The total, discount and after-discount rows are created once in onCreateView and only have
     * their values updated afterwards. paymentItem is the payment section heading and is created
     * lazily.
     */
    public SimplePaymentInfoItem totalItem, discountItem, afterDiscountItem, paymentItem;
    /**
     * Latest price summary. Its cart id is what proceedPayment submits, and it is saved and
     * restored across state loss so the summary need not be requested again.
     */
    public PartialPriceItem partialPrice;
    /**
     * Method the user picked, or the default first method. It is kept across summary reloads while
     * a method with the same code and name is still offered.
     */
    public PaymentMethodItem selectedMethod;
    public PaymentViewModel paymentViewModel;
    public View toolbarDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root layout only holds the list; the header and footer inflated here are attached to
        // the adapter rather than to this layout, hence the null parent.
        View rootView = inflater.inflate(R.layout.gift_payment, container, false);
        // create header
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_payment_header, null, false);
        // Header views are looked up before any adapter exists, so bindGiftInfo can fill them and
        // showPriceSummary can attach the header later.
        stepView = headerView.findViewById(R.id.step_view);
        headerImage = headerView.findViewById(R.id.image);
        cardDisplayName = headerView.findViewById(R.id.card_display_name);
        cardValue = headerView.findViewById(R.id.card_value);
        noteLabel = headerView.findViewById(R.id.lbl_note);
        infoLabel = headerView.findViewById(R.id.lbl_info);
        // In top-up mode the note shows the amount being added and the info line a fixed top-up
        // caption; bindGiftInfo later makes both visible.
        if (gift != null) {
            noteLabel.setText(AppUtils.formatPrice(giftValue, true));
            infoLabel.setText(R.string.top_up_gift_card);
        }
        // create footer
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_footer, null, false);
        learnMoreCheck = footerView.findViewById(R.id.learn_more);
        // Html.fromHtml turns the terms text into spans, and LinkMovementMethod makes any link
        // spans in it respond to taps.
        learnMoreCheck.setText(Html.fromHtml(getString(R.string.learn_more_about_payment)));
        learnMoreCheck.setMovementMethod(LinkMovementMethod.getInstance());
        continueButton = footerView.findViewById(R.id.btn_continue);
        // Clicks go to onClick here, where the terms checkbox gates proceedPayment.
        continueButton.setOnClickListener(this);
        // set list payment
        paymentList = rootView.findViewById(R.id.rcv_payment);
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        paymentList.setHasFixedSize(true);

        // Placeholder rows showing a zero price, which showPriceSummary overwrites each time a
        // summary arrives. The trailing 7 is the row type given to these value rows, whereas the
        // heading rows in showPriceSummary use 3.
        totalItem = new SimplePaymentInfoItem(getString(R.string.total), AppUtils.formatPrice(0., true), 7);
        discountItem = new SimplePaymentInfoItem(getString(R.string.discount), AppUtils.formatPrice(0., true), 7);
        afterDiscountItem = new SimplePaymentInfoItem(getString(R.string.after_discount), AppUtils.formatPrice(0., true), 7);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the price summary is persisted; it is what lets onViewCreated skip a new request
        // after recreation.
        outState.putSerializable("partial_item", partialPrice);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init vm
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        // The account view model is shared at activity scope. onAccountLoaded closes this screen
        // whenever the account arrives without an access token.
        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);

        // The payment view model is scoped to this fragment, and its single result stream is read
        // by handleResult, which tells price summaries, orders and verification results apart by
        // api key.
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        paymentViewModel.getResult().observe(getViewLifecycleOwner(), result -> handleResult(result));

        // Header content is bound before any summary arrives because showPriceSummary attaches the
        // header view to the adapter as it is.
        bindGiftInfo();

        // A surviving fragment instance keeps partialPrice in its field, so the saved bundle is
        // read only when the field was lost, for example after process recreation.
        if (partialPrice == null && savedInstanceState != null) {
            partialPrice = (PartialPriceItem) savedInstanceState.getSerializable("partial_item");
        }

        // A summary at hand is shown straight away. Otherwise one is requested: for a new card by
        // theme, price and recipient, or for a top-up by card number and amount.
        if (partialPrice != null) {
            showPriceSummary(partialPrice);
        } else {
            if (gift == null) {
                submitGiftPurchaseWithRecipient(userAccountViewModel.getAccount().getValue(), giftRecipientParams);
            } else {
                submitExistingGiftTopUp(userAccountViewModel.getAccount().getValue());
            }
        }
    }

    /**
     * Dispatches every payment view model result by status and api key. Keys 99 and 105 carry a
     * price summary, 100 and 106 an order to pay, and 110 a verification outcome or a finished
     * order.
     */
    private void handleResult(Resource result) {
        // Loading is hidden first, so only a LOADING result leaves the indicator showing.
        hideLoading();
        switch (result.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                if (result.getApiKey() == 99 || result.getApiKey() == 105) {
                    partialPrice = (PartialPriceItem) result.getData();
                    showPriceSummary(partialPrice);
                }

                if (result.getApiKey() == 100 || result.getApiKey() == 106) {
                    if (result.getData() != null) {
                        OrderInfoItem orderInfoItem = (OrderInfoItem) result.getData();
                        // The order's payment method picks the screen that completes payment.
                        // onActivityResult switches on its request code: 1 for onepay and
                        // onepayquocte, 2 for momo and 3 for zalo_pay. Any other method starts no
                        // screen.
                        if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("onepay") || orderInfoItem.getPaymentMethod().equalsIgnoreCase("onepayquocte")) {
                            Intent intent = new Intent(getActivity(), BookingActivity3.class);
                            intent.putExtra("ext_order_info_params", orderInfoItem);
                            startActivityForResult(intent, 1);
                        } else if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("momo")) {
                            // Disabling continue blocks another submission while the wallet screen
                            // is open; onActivityResult re-enables it for request codes 2 and 3.
                            continueButton.setEnabled(false);
                            Intent intent = new Intent(getActivity(), MerchantPaySchemeCallBackActivity.class);
                            intent.putExtra("ext_order_info_params", orderInfoItem);
                            startActivityForResult(intent, 2);
                        } else if (orderInfoItem.getPaymentMethod().equalsIgnoreCase("zalo_pay")) {
                            continueButton.setEnabled(false);
                            ZaloPayment.ZaloPayInfo payInfo = (ZaloPayment.ZaloPayInfo) orderInfoItem.getMerchantExtraInfo();
                            // ZaloPay needs a token in the order's merchant extra info. Without
                            // one, the generic error text is shown and no screen is launched.
                            if (payInfo != null && !TextUtils.isEmpty(payInfo.getToken())) {
                                Intent intent = new Intent(requireActivity(), MerchantPaySchemeCallBackActivity.class);
                                intent.putExtra("ext_order_info_params", orderInfoItem);
                                startActivityForResult(intent, 3);
                            } else {
                                AppUtils.showLongToast(R.string.op_int_code_other);
                            }
                        }
                    }
                }

                // Key 110 holds either a verification response or the finished order itself; both
                // end on the order detail unless verification returns code 1.
                if (result.getApiKey() == 110 && result.getData() != null) {
                    if (result.getData() instanceof VerifyPaymentResponse) {
                        VerifyPaymentResponse verifyPaymentResponse = (VerifyPaymentResponse) result.getData();
                        // A response code of 1 shows the server message and leaves the screen. Any
                        // other code treats the extra info as the finished order.
                        if (verifyPaymentResponse.getResponseCode() == 1) {
                            AppUtils.showLongToast(verifyPaymentResponse.getMessage());
                            closeScreen();
                        } else {
                            OrderInfoItem orderInfoItem = (OrderInfoItem) verifyPaymentResponse.getExtraInfo();
                            // Setting the account LiveData to its own current value re-dispatches
                            // it to active observers, including onAccountLoaded here.
                            userAccountViewModel.getAccount().setValue(userAccountViewModel.getAccount().getValue());
                            if (gift == null) {
                                navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                            } else {
                                // A top-up reaches the order detail through navigateWithPopUp
                                // keyed on the giftTopUp destination, while a purchase uses plain
                                // navigateTo; the same split recurs where a onepay order
                                // completes.
                                navigateWithPopUp(R.id.giftTopUp, AppDirections.giftOrderDetail(orderInfoItem.getOrderId()), true);
                            }
                        }
                    } else if (result.getData() instanceof OrderInfoItem) {
                        OrderInfoItem orderInfoItem = (OrderInfoItem) result.getData();
                        userAccountViewModel.getAccount().setValue(userAccountViewModel.getAccount().getValue());
                        if (gift == null) {
                            navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                        } else {
                            navigateWithPopUp(R.id.giftTopUp, AppDirections.giftOrderDetail(orderInfoItem.getOrderId()), true);
                        }
                    }
                }
                break;
            case ERROR:
                AppUtils.showLongToast(result.getError().getMessage());
                // With no price summary there is nothing to pay for, so a failed summary request
                // closes the screen after the error toast.
                if (result.getApiKey() == 99 || result.getApiKey() == 105) {
                    closeScreen();
                }
                break;
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Hides the divider under the toolbar. The title is the theme name when a theme is set,
        // and the top-up caption otherwise.
        toolbarDivider = getView().findViewById(R.id.top_bar_divider);
        toolbarDivider.setVisibility(View.GONE);
        if (giftTheme != null) {
            toolbarTitle.setText(giftTheme.getName());
        } else {
            toolbarTitle.setText(R.string.top_up);
        }
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        if (item instanceof PaymentListItem) {
            // Type 6 marks payment method rows, which are cast to PaymentMethodItem. Taps on any
            // other row type change nothing.
            if (((PaymentListItem) item).getItemType() == 6) {
                selectedMethod = (PaymentMethodItem) item;
                paymentAdapter.setSelectedMethod(selectedMethod);
                // The whole list is refreshed so both the previously selected row and the new one
                // rebind.
                paymentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAccountLoaded(UserAccount userAccount) {
        super.onAccountLoaded(userAccount);
        // With an empty access token, the submit methods send no request, so the screen is closed.
        if (TextUtils.isEmpty(userAccount.getAccessToken())) {
            closeScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right menu opens the drawer from the end edge. Continue needs the terms checkbox
            // before proceedPayment runs, and other ids go to the base class.
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_continue:
                if (!learnMoreCheck.isChecked()) {
                    AppUtils.showLongToast(R.string.please_check_toc);
                } else {
                    proceedPayment();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Places the order for a new card against the summary's cart id and chosen method. A null
     * account falls back to the session user, and with no access token the request is skipped
     * without any message.
     */
    public final void submitGiftPurchase(UserAccount userAccount, String cardId, String paymentMethod) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getAccessToken())) {
            paymentViewModel.loadOrderInfo(userAccount.getUserId(),
                    cardId,
                    paymentMethod);
        }
    }

    /**
     * Requests the price summary for a new card from the theme and price ids plus recipient
     * details. With no recipient map, empty strings are sent for name, email and message.
     * giftTheme and giftPrice must be non-null, and the account fallback and token check match
     * submitGiftPurchase.
     */
    public final void submitGiftPurchaseWithRecipient(UserAccount userAccount, HashMap<String, String> param) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getAccessToken())) {
            if (param != null) {
                paymentViewModel.loadPartialPrice(userAccount.getUserId(),
                        giftTheme.getId(),
                        giftPrice.getId(),
                        param.get("recipient_name"),
                        param.get("recipient_email"),
                        param.get("message"));
            } else {
                paymentViewModel.loadPartialPrice(userAccount.getUserId(),
                        giftTheme.getId(),
                        giftPrice.getId(),
                        "",
                        "",
                        "");
            }
        }
    }

    /**
     * Requests the price summary for topping up the existing card by its card number and
     * giftValue. gift must be non-null here.
     */
    public final void submitExistingGiftTopUp(UserAccount userAccount) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getAccessToken())) {
            paymentViewModel.loadPartialPriceAt(userAccount.getUserId(),
                    gift.getCardNo(),
                    giftValue);
        }
    }

    /**
     * Counterpart of submitGiftPurchase for top-ups: it sends the cart id and method through
     * loadPaymentOrder instead of loadOrderInfo.
     */
    public final void submitGiftCardTopUp(UserAccount userAccount, String cardId, String paymentMethod) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getAccessToken())) {
            paymentViewModel.loadPaymentOrder(userAccount.getUserId(),
                    cardId,
                    paymentMethod);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive after the fragment is detached; returning early then avoids touching
        // views or navigation.
        if (!isAdded()) return;
        hideLoading();
        switch (requestCode) {
            // Request 1, the onepay screen. Success with an order id refreshes the account and
            // opens the order detail, success without one does nothing, and any other result
            // closes the screen. data is read only on RESULT_OK.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    OrderInfoItem orderInfoResult = (OrderInfoItem) data.getSerializableExtra("ext_order_info_params");
                    if (orderInfoResult != null && !TextUtils.isEmpty(orderInfoResult.getOrderId())) {
                        userAccountViewModel.getAccount().setValue(userAccountViewModel.getAccount().getValue());
                        if (gift == null) {
                            navigateTo(AppDirections.giftOrderDetail(orderInfoResult.getOrderId()));
                        } else {
                            navigateWithPopUp(R.id.giftTopUp, AppDirections.giftOrderDetail(orderInfoResult.getOrderId()), true);
                        }
                    }
                } else {
                    closeScreen();
                }
                break;
            // Request 2, momo. Continue is re-enabled, then success with an order id asks the view
            // model to verify the momo payment, since requestCode is 2 inside this case. Success
            // without order info shows the error_message extra, or the generic text if that is
            // empty.
            case 2:
                //momo
                continueButton.setEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    OrderInfoItem orderInfoItem = (OrderInfoItem) data.getSerializableExtra("ext_order_info_params");
                    if (orderInfoItem != null) {
                        if (!TextUtils.isEmpty(orderInfoItem.getOrderId())) {
                            if (requestCode == 2) {
                                paymentViewModel.loadVerifyPayment("momo", orderInfoItem);
                            } else {
                                userAccountViewModel.getAccount().setValue(userAccountViewModel.getAccount().getValue());
                                if (gift == null) {
                                    navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                                } else {
                                    navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                                }
                            }
                        }
                    } else {
                        String errorMess = data.getStringExtra("error_message");
                        if (TextUtils.isEmpty(errorMess)) {
                            errorMess = getString(R.string.op_int_code_other);
                        }
                        AppUtils.showLongToast(errorMess);
                    }
                } else {
                    // A wallet screen that returns anything but RESULT_OK shows the generic error
                    // and closes this screen.
                    AppUtils.showLongToast(R.string.op_int_code_other);
                    closeScreen();
                }
                break;
            // Request 3, ZaloPay. Handling matches momo, but requestCode is 3 here, so the inner
            // check fails and the account is refreshed and the order detail opened without a
            // verify call.
            case 3:
                //zalo
                continueButton.setEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    OrderInfoItem orderInfoItem = (OrderInfoItem) data.getSerializableExtra("ext_order_info_params");
                    if (orderInfoItem != null) {
                        if (!TextUtils.isEmpty(orderInfoItem.getOrderId())) {
                            if (requestCode == 2) {
                                paymentViewModel.loadVerifyPayment("momo", orderInfoItem);
                            } else {
                                userAccountViewModel.getAccount().setValue(userAccountViewModel.getAccount().getValue());
                                if (gift == null) {
                                    navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                                } else {
                                    navigateTo(AppDirections.giftOrderDetail(orderInfoItem.getOrderId()));
                                }
                            }
                        }
                    } else {
                        String errorMess = data.getStringExtra("error_message");
                        if (TextUtils.isEmpty(errorMess)) {
                            errorMess = getString(R.string.op_int_code_other);
                        }
                        AppUtils.showLongToast(errorMess);
                    }
                } else {
                    AppUtils.showLongToast(R.string.op_int_code_other);
                    closeScreen();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * An empty string stands for no selection, so proceedPayment can catch it with one isEmpty
     * check.
     */
    public final String selectedMethodCode() {
        if (selectedMethod == null) {
            return "";
        }
        return selectedMethod.getPaymentMethod();
    }

    public final void proceedPayment() {
        String code = selectedMethodCode();
        if (TextUtils.isEmpty(code)) {
            // no payment method selected
            AppUtils.showLongToast(R.string.please_select_payment_method);
            return;
        }
        // Codes are compared in lower case against the set this build supports. An unknown method
        // asks the user to update instead of submitting.
        if (!SupportedPaymentMethods.codes.contains(code.toLowerCase())) {
            AppUtils.showLongToast(com.braroza.cinema.vn.R.string.please_update_latest_version_to_use_this_feature);
            return;
        }
        // Every submit branch reads partialPrice.getCartId(), so a price summary must already have
        // been loaded.
        if (code.equalsIgnoreCase("zalo_pay")) {
            String zaloPackage = ZaloPayment.ZALOPAY_PACKAGE;
            // Either the ZaloPay app or the Zalo app is enough. If neither is installed, the store
            // page for ZaloPay opens and nothing is submitted.
            if (!AppUtils.isPackageInstalled(zaloPackage) && !AppUtils.isPackageInstalled("com.zing.zalo")) {
                AppUtils.openAppStore(requireActivity(), zaloPackage);
            } else {
                if (gift == null) {
                    submitGiftPurchase(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
                } else {
                    submitGiftCardTopUp(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
                }
            }
        } else if (code.equalsIgnoreCase("momo") && BuildConfigFlags.momoEnabled) {
            // Momo gets the install check only while BuildConfigFlags.momoEnabled is true.
            // Otherwise a momo code falls through to the generic branch below and is submitted
            // directly.
            String momoPackage = "com.mservice.momotransfer";
            if (!AppUtils.isPackageInstalled(momoPackage)) {
                AppUtils.openAppStore(requireActivity(), momoPackage);
            } else {
                if (gift == null) {
                    submitGiftPurchase(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
                } else {
                    submitGiftCardTopUp(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
                }
            }
        } else {
            // other payment methods
            if (gift == null) {
                submitGiftPurchase(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
            } else {
                submitGiftCardTopUp(userAccountViewModel.getAccount().getValue(), partialPrice.getCartId(), code);
            }
        }
    }

    /**
     * Rebuilds the list from a price summary: a summary heading, the three value rows, the payment
     * heading, then the offered methods, with the header and footer around them. Example: total
     * 200000 and discount 50000 with giftValue 0 show 200000, 50000 and 150000 and list the
     * methods. With giftValue 300000, total and after-discount both show 300000 and methods are
     * always listed. A null payload changes nothing.
     */
    public final void showPriceSummary(PartialPriceItem payload) {
        if (payload == null) return;
        remainingAmount = payload.getTotalAmount() - payload.getDiscountAmount();
        paymentRows.clear();
        paymentRows.add(new SimplePaymentInfoItem(getString(R.string.summary), "", 3));
        paymentRows.add(totalItem);
        paymentRows.add(discountItem);
        paymentRows.add(afterDiscountItem);
        totalItem.setValue(AppUtils.formatPrice(giftValue > 0 ? giftValue : payload.getTotalAmount(), true));
        discountItem.setValue(AppUtils.formatPrice(payload.getDiscountAmount(), true));
        afterDiscountItem.setValue(AppUtils.formatPrice(giftValue > 0 ? giftValue : remainingAmount, true));
        // The payment heading is reused across calls and only renamed below.
        if (paymentItem == null) {
            paymentItem = new SimplePaymentInfoItem(getString(R.string.payment), "", 3);
        }
        paymentRows.add(paymentItem);
        if (giftValue > 0) {
            paymentItem.setName(getString(R.string.payment));
            if (!payload.getPaymentMethodItems().isEmpty()) {
                paymentRows.addAll(payload.getPaymentMethodItems());
            }
        } else {
            if (remainingAmount > 0) {
                paymentItem.setName(getString(R.string.payment));
                if (!payload.getPaymentMethodItems().isEmpty()) {
                    paymentRows.addAll(payload.getPaymentMethodItems());
                }
            } else {
                // Nothing is left to pay, so the heading is blanked and no methods are added to
                // the rows. A method is still preselected below from the payload.
                paymentItem.setName("");
            }
        }

        // Header and footer views are detached from the old adapter before a fresh one adopts
        // them. Its listener is cleared so taps on old rows no longer reach this fragment.
        if (paymentAdapter != null) {
            paymentAdapter.removeHeaderView(headerView);
            paymentAdapter.removeFooterView(footerView);
            paymentAdapter.setItemClickListener(null);
        }
        paymentAdapter = new PaymentItemAdapter(getActivity(), paymentRows);
        paymentAdapter.addHeaderView(headerView);
        paymentAdapter.addFooterView(footerView);
        paymentAdapter.setItemClickListener(this);
        paymentList.setAdapter(paymentAdapter);

        // Keeps the earlier choice if a method with the same code and name, compared ignoring
        // case, is still offered, and swaps in the payload's own instance. Otherwise the first
        // offered method becomes the default.
        if (!payload.getPaymentMethodItems().isEmpty()) {
            if (selectedMethod != null) {
                boolean valid = false;
                int size = payload.getPaymentMethodItems().size();
                for (int i = 0; i < size; i++) {
                    if (((PaymentMethodItem) payload.getPaymentMethodItems().get(i)).getPaymentMethod().equalsIgnoreCase(selectedMethod.getPaymentMethod())
                            && ((PaymentMethodItem) payload.getPaymentMethodItems().get(i)).getName().equalsIgnoreCase(selectedMethod.getName())) {
                        // same method
                        selectedMethod = (PaymentMethodItem) payload.getPaymentMethodItems().get(i);
                        valid = true;
                        break;
                    }
                }
                if (!valid) {
                    // if still not valid, fallback to default
                    selectedMethod = (PaymentMethodItem) payload.getPaymentMethodItems().get(0);
                }
            } else {
                // use default
                selectedMethod = (PaymentMethodItem) payload.getPaymentMethodItems().get(0);
            }
            paymentAdapter.setSelectedMethod(selectedMethod);
        }
    }

    /**
     * Fills the header from the arguments. A new card shows the theme image and text, with the
     * step indicator at step 2 only when recipient details exist. A top-up shows the card's image,
     * display name and current amount.
     */
    public final void bindGiftInfo() {
        if (gift == null) {
            if (giftRecipientParams != null) {
                stepView.go(2, false);
                stepView.setVisibility(View.VISIBLE);
            } else {
                stepView.setVisibility(View.GONE);
            }
            cardValue.setVisibility(View.GONE);
            cardDisplayName.setVisibility(View.GONE);

            // set title
            toolbarTitle.setText(giftTheme.getName());

            // set image
            ImageLoader.load(requireActivity(), headerImage,
                    giftTheme.getImage(),
                    0, 0, ImageLoader.DEFAULT_OPTIONS, null);

            infoLabel.setVisibility(View.VISIBLE);
            noteLabel.setVisibility(View.VISIBLE);

            // Gift notes apply when sending to a recipient, the plain description otherwise. \R
            // matches any line break sequence, and each is replaced by <br /> because HTML parsing
            // treats raw newlines as spaces.
            String message = giftRecipientParams == null ? giftTheme.getDescription() : giftTheme.getNotesAsGift();
            Spanned html = HtmlCompat.fromHtml(message.replaceAll("\\R", "<br />"), 0);
            infoLabel.setText(html);
        } else {
            // set title
            toolbarTitle.setText(R.string.top_up);

            stepView.setVisibility(View.GONE);

            cardValue.setVisibility(View.VISIBLE);
            cardDisplayName.setVisibility(View.VISIBLE);

            ImageLoader.load(requireActivity(),
                    headerImage,
                    gift.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

            cardDisplayName.setText(gift.getDisplayName());
            // cardValue is the card's own amount, while noteLabel, set in onCreateView, shows the
            // amount being added.
            cardValue.setText(AppUtils.formatPrice(gift.getAmount(), true));

            noteLabel.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments decide the mode. A top-up item sets gift; otherwise the theme, price
            // and optional recipient map describe a new card.
            GiftPaymentArgs giftQueryArgs = GiftPaymentArgs.fromBundle(getArguments());
            giftTheme = giftQueryArgs.getGiftItem();
            giftPrice = giftQueryArgs.getSelectedPrice();
            giftRecipientParams = giftQueryArgs.getUserInfoHash();
            gift = giftQueryArgs.getGiftTopUpItem();
            giftValue = giftQueryArgs.getAmount();
        }
    }
}
