/*
 * Shows the details of one gift order, named by orderId from the fragment arguments. onViewCreated
 * subscribes to the shared account and to this screen's order response, then either rebinds the
 * cached transactionDetail or requests it. The account fills the sender fields and sends the user
 * back when it has no email. The order response keyed 98 is cached and bound. An order with an
 * empty id brings up a retry/close dialog instead of the content, and the card info button opens
 * the gift's own detail screen.
 */
package com.braroza.cinema.vn.ui.GiftOrderDetail;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.GiftOrderDetailArgs;
import app.util.AppDirections;
import app.util.GiftOrderDetailViewModel;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.UserAccountViewModel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.facebook.shimmer.ShimmerFrameLayout;

public class GiftOrderDetail extends BaseFragment {

    public ShimmerFrameLayout shimmerLayout;
    public NestedScrollView scrollView;

    public ImageView productImage;
    public TextView cardDisplayName;
    public TextView cardValue;
    public TextView messageText;
    public TextView totalText;
    public TextView discountText;
    public TextView amountText;

    public TextView recipientName;
    public TextView recipientEmail;

    public TextView senderName;
    public TextView senderEmail;

    public TextView paymentMethod;
    public TextView purchaseCode;
    public TextView purchaseDate;

    public Button cardInfoButton;

    public GiftOrderDetailViewModel viewModel;

    public Group recipientGroup;

    public ImageView qrCodeImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            orderId = GiftOrderDetailArgs.fromBundle(getArguments()).getOrderId();
        }

    }

    /**
     * Set from the arguments in onCreate; the dialog's retry only requests again when it is
     * non-empty.
     */
    public String orderId;
    /**
     * Non-null while the empty-order dialog is showing, which stops a second one from stacking; it
     * is cleared after a retry.
     */
    public Dialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gift_order_detail, container, false);

        shimmerLayout = root.findViewById(R.id.shimmer_layout);
        scrollView = root.findViewById(R.id.sv);
        productImage = root.findViewById(R.id.image);
        cardValue = root.findViewById(R.id.card_value);
        cardDisplayName = root.findViewById(R.id.card_display_name);
        recipientEmail = root.findViewById(R.id.recipient_email);
        recipientName = root.findViewById(R.id.recipient_name);
        senderEmail = root.findViewById(R.id.sender_email);
        senderName = root.findViewById(R.id.sender_name);
        paymentMethod = root.findViewById(R.id.payment_method);
        purchaseCode = root.findViewById(R.id.purchase_code);
        purchaseDate = root.findViewById(R.id.purchase_date);
        recipientGroup = root.findViewById(R.id.group_recipient);

        messageText = root.findViewById(R.id.message);
        cardInfoButton = root.findViewById(R.id.btn_card_info);

        totalText = root.findViewById(R.id.total);
        discountText = root.findViewById(R.id.discount);
        amountText = root.findViewById(R.id.amount);
        cardInfoButton.setOnClickListener(this);
        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        viewModel = new ViewModelProvider(this).get(GiftOrderDetailViewModel.class);
        viewModel.getResponse().observe(getViewLifecycleOwner(), this::onTransactionDetailResult);

        // transactionDetail outlives the view, so a recreated view is filled again without a new
        // request.
        if (transactionDetail != null) {
            bindTransactionDetail(transactionDetail);
        } else {
            viewModel.loadTransactionDetail(orderId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(R.string.order_information);
        rightMenuButton.setVisibility(View.GONE);
    }

    /**
     * Runs after the base handling; an account with an empty email closes this screen instead of
     * filling the sender fields.
     */
    @Override
    public void onAccountLoaded(UserAccount user) {
        super.onAccountLoaded(user);
        if (TextUtils.isEmpty(user.getEmail()))
            goBack();
        else {
            senderEmail.setText(user.getEmail());
            senderName.setText(user.getFullName());
        }
    }

    public GiftItem.GiftTransactionDetailItem transactionDetail;

    /**
     * Null data is ignored. An empty id only stops the shimmer and raises the reload dialog, which
     * shows the transaction id. Otherwise the content replaces the shimmer and every field is
     * filled from data.
     */
    public final void bindTransactionDetail(GiftItem.GiftTransactionDetailItem data) {

        if (data != null) {
            if (TextUtils.isEmpty(data.getId())) {
                shimmerLayout.stopShimmer();
                // Only one dialog is raised at a time; another empty result while it is open is
                // not shown again.
                if (alertDialog == null) {
                    alertDialog = AppUtils.createAlertDialog(requireActivity(), "",
                            getString(R.string.gift_detail_transaction_empty_alert, data.getTransactionId()),
                            getString(R.string.reload),
                            getString(R.string.close),
                            this::onAlertButtonClick);
                    alertDialog.show();
                }
            } else {
                scrollView.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);
                // type 1 shows the recipient block instead of the card info button
                if (data.getRecipientType() == 1) {
                    recipientGroup.setVisibility(View.VISIBLE);
                    cardInfoButton.setVisibility(View.GONE);
                } else if (data.getRecipientType() == 0) {
                    // For any recipient type other than 1, the recipient block is hidden and the
                    // card info button shows only when the card info status is 0.
                    recipientGroup.setVisibility(View.GONE);
                    cardInfoButton.setVisibility(data.getCardInfoStatus() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    recipientGroup.setVisibility(View.GONE);
                    cardInfoButton.setVisibility(data.getCardInfoStatus() == 0 ? View.VISIBLE : View.GONE);
                }
                ImageLoader.load(requireActivity(), productImage, data.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

                cardDisplayName.setText(data.getDisplayName());
                // The card value, total, discount and paid amount are all formatted by
                // AppUtils.formatPrice with the same true flag.
                cardValue.setText(AppUtils.formatPrice(data.getAmount(), true));
                recipientName.setText(data.getRecipientName());
                recipientEmail.setText(data.getRecipientEmail());
                purchaseCode.setText(data.getTransactionId());
                purchaseDate.setText(data.getPurchasedDate());
                totalText.setText(AppUtils.formatPrice(data.getTotal(), true));
                discountText.setText(AppUtils.formatPrice(data.getDiscount(), true));
                amountText.setText(AppUtils.formatPrice(data.getTransactionAmount(), true));
                paymentMethod.setText(data.getPaymentMethod());
                messageText.setText(data.getMessage());


            }
        }

    }

    /**
     * The success branch handles two keys: 98 caches and binds the order, and -1 sets Bitmap data
     * into the QR image when that view is present. Errors only show a toast, and every status
     * hides loading first.
     */
    private void onTransactionDetailResult(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                switch (resource.getApiKey()) {
                    case 98:
                        // Cached so that onViewCreated can rebind it after the view is rebuilt,
                        // and so that the card info button has an id to open.
                        transactionDetail = (GiftItem.GiftTransactionDetailItem) resource.getData();
                        bindTransactionDetail(transactionDetail);
                        break;
                }

                if (resource.getApiKey() == -1) {
                    if (resource.getData() != null && resource.getData() instanceof Bitmap) {
                        if (qrCodeImage != null) {
                            qrCodeImage.setImageBitmap((Bitmap) resource.getData());
                        }
                    }
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * The positive button restarts the shimmer, requests the order again and drops the dialog so a
     * fresh one can appear on another empty result; with an empty orderId it does nothing and the
     * dialog stays. Any other button closes the dialog and leaves the screen.
     */
    private void onAlertButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!TextUtils.isEmpty(orderId)) {
                shimmerLayout.startShimmer();
                viewModel.loadTransactionDetail(orderId);
                alertDialog.dismiss();
                alertDialog = null;
            }
        } else {
            alertDialog.dismiss();
            goBack();
        }
    }

    /**
     * The card info button navigates only once an order has loaded, using that transaction's id;
     * the right menu opens the end drawer, and every other view falls through to the base handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card_info:
                if (transactionDetail != null) {
                    navigate(AppDirections.myGiftDetail(transactionDetail.getId()));
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
        }
    }

}
