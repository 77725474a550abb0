/*
 * Shows one gift card for topping up, lets the user pick a different card, and moves on to payment
 * once the typed amount passes a minimum. The card can come from three places: the navigation
 * arguments in onCreate, a fragment result under "MyGiftSelection.CARD_SELECTED", or a fresher
 * copy matched by id in the account's gift item list. Each of these ends in showGiftItem, which
 * fills the views, swaps the shimmer placeholder for the content and asks QrCodeViewModel for a QR
 * image of the card number. That image comes back through handleQrState. Views are bound in
 * onCreateView before onViewCreated registers any observer, so observers can always write to them.
 */
package com.braroza.cinema.vn.ui.GiftTopUp;

import app.util.AmountTextWatcher;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.GiftTopUpArgs;
import app.util.AppDirections;
import app.util.ImageLoader;
import com.braroza.cinema.vn.ui.QRCodePayment.QrCodeViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class GiftTopUp extends BaseFragment {
    public TextInputLayout tilAmount;
    public ImageView cardImage;
    public TextView cardDisplayName;
    public TextView cardValue;
    public TextView expiredDate;
    public ImageView qrCodeImage;
    public TextView qrCodeText;
    public QrCodeViewModel qrViewModel;

    /**
     * Card being topped up. Picker results and matching list entries replace it, and onCreate
     * reads the arguments only while it is still null.
     */
    public GiftItem selectedGift;
    /**
     * Written by validateAmount from the text field and passed on to the payment screen; it holds
     * 0 after an entry that cannot be parsed.
     */
    public long amount;
    public ShimmerFrameLayout shimmerLayout;
    public ConstraintLayout mainContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gift_top_up, container, false);
        shimmerLayout = root.findViewById(R.id.shimmer_layout);
        mainContainer = root.findViewById(R.id.main_container);
        cardImage = root.findViewById(R.id.image);
        cardDisplayName = root.findViewById(R.id.card_display_name);
        cardValue = root.findViewById(R.id.card_value);
        expiredDate = root.findViewById(R.id.expired_date);
        tilAmount = root.findViewById(R.id.til_amount);
        qrCodeImage = root.findViewById(R.id.qr_code);
        qrCodeText = root.findViewById(R.id.qr_code_text);
        // The watcher is attached to the same EditText it is built with; validateAmount keeps only
        // the digits before parsing, so separators or other non-digit characters in the field do
        // not block the amount.
        tilAmount.getEditText().addTextChangedListener(
                new AmountTextWatcher(tilAmount.getEditText()));
        root.findViewById(R.id.btn_all).setOnClickListener(this);
        root.findViewById(R.id.btn_payment).setOnClickListener(this);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is tied to the fragment's lifecycle rather than the view's. The request key
        // is also the bundle key that onCardSelected reads the card from.
        getParentFragmentManager().setFragmentResultListener("MyGiftSelection.CARD_SELECTED", this,
                (requestKey, bundle) -> onCardSelected(requestKey, bundle));

        // The argument only fills an empty slot, so a card already set on this instance is not
        // replaced by the one the screen was opened with.
        if (selectedGift == null && getArguments() != null) {
            selectedGift = GiftTopUpArgs.fromBundle(getArguments()).getGiftItem();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account model is scoped to the activity, so its account and gift lists are shared
        // with other screens; the QR model below is scoped to this fragment.
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);
        // Each new gift item list is searched for the selected card's id, so the screen redraws
        // with the latest values for that card.
        userViewModel.getGiftItems().observe(getViewLifecycleOwner(), list -> selectGiftItem(list));

        qrViewModel = new ViewModelProvider(this).get(QrCodeViewModel.class);
        qrViewModel.getResult().observe(getViewLifecycleOwner(), resource -> handleQrState(resource));

        // Draws the known card straight away; the list observer may redraw it later with a fresher
        // copy.
        if (selectedGift != null) {
            showGiftItem(selectedGift);
        }
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        topBarTitle.setText(R.string.top_up);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        // A blank user id means nobody is signed in, so the screen hands over to login instead of
        // allowing a top-up.
        if (TextUtils.isEmpty(userAccount.getUserId())) {
            redirectToLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                navigate(AppDirections.myGiftSelection());
                break;
            case R.id.btn_payment:
                // An amount below the minimum stops here after the toast, and no navigation
                // happens.
                if (!validateAmount()) {
                    return;
                }
                // The payment screen gets the selected card and the parsed amount; the three
                // leading arguments are left null for this flow.
                navigate(AppDirections.giftPayment(
                        null, null, null, selectedGift, amount));
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void onCardSelected(String requestKey, Bundle bundle) {
        GiftItem selectedItem = (GiftItem) bundle.getSerializable("MyGiftSelection.CARD_SELECTED");
        // A null result leaves the current card and its views unchanged.
        if (selectedItem != null) {
            this.selectedGift = selectedItem;
            showGiftItem(selectedGift);
        }
    }

    /**
     * Fills every card view from the item and shows the content in place of the shimmer. When the
     * card number is empty, no QR request is made and the QR views keep their layout visibility.
     */
    public final void showGiftItem(GiftItem selectedItem) {
        if (selectedItem == null) {
            return;
        }
        expiredDate.setText(selectedItem.getExpiredDate());
        cardDisplayName.setText(selectedItem.getDisplayName());
        cardValue.setText(AppUtils.formatPrice(selectedItem.getAmount(), true));
        ImageLoader.load(requireActivity(), cardImage, selectedItem.getImage(),
                0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        if (!TextUtils.isEmpty(selectedItem.getCardNo())) {
            loadQrCode(selectedItem.getCardNo());
        }
        shimmerLayout.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Matching ignores case and stops at the first hit. Nothing changes when no card is selected
     * or the list is null or empty.
     */
    public final void selectGiftItem(ArrayList<GiftItem> list) {
        if (selectedGift != null && list != null && !list.isEmpty()) {
            for (GiftItem giftItem : list) {
                if (selectedGift.getId().equalsIgnoreCase(giftItem.getId())) {
                    selectedGift = giftItem;
                    showGiftItem(giftItem);
                    break;
                }
            }
        }
    }

    public final void loadQrCode(String cardNo) {
        if (!TextUtils.isEmpty(cardNo)) {
            qrCodeText.setText(cardNo);
            // The size is a dimension resource in pixels. The bitmap arrives later and
            // asynchronously through handleQrState.
            qrViewModel.generateQrAsync(cardNo, getResources().getDimensionPixelSize(R.dimen.dimen_180_360));
            qrCodeImage.setVisibility(View.VISIBLE);
            qrCodeText.setVisibility(View.VISIBLE);
        }
    }

    private void handleQrState(Resource resource) {
        // hideLoading runs for every status, including the ones the switch ignores.
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // 84 carries the gift detail, -1 the generated QR bitmap
                if (resource.getApiKey() == 84) {
                    // showGiftItem also calls loadQrCode again, so a detail result starts a fresh
                    // QR request for its card number.
                    showGiftItem((GiftItem.GiftDetailItem) resource.getData());
                }
                if (resource.getApiKey() == -1 && resource.getData() != null &&
                        resource.getData() instanceof Bitmap && qrCodeImage != null) {
                    qrCodeImage.setImageBitmap((Bitmap) resource.getData());
                }
                break;
            case ERROR:
                // On error the shimmer is hidden, but mainContainer is not made visible here.
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                shimmerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public final boolean validateAmount() {
        // An empty or non-numeric field makes the parse throw; amount is then reset to 0 so the
        // check below fails.
        try {
            amount = Long.parseLong(AppUtils.digitsOnly(tilAmount.getEditText().getText().toString()));
        } catch (Exception e) {
            amount = 0;
        }

        // Example: "9,500" parses to 9500, which is below 10000, so a toast shows the minimum
        // formatted by AppUtils.formatPrice and false is returned; "10,000" passes and returns
        // true.
        if (amount < 10000) {
            String minimumAmount = AppUtils.formatPrice(10000.0, false);
            String mess = getString(R.string.minimum_amount, minimumAmount);
            AppUtils.showLongToast(mess);
            return false;
        }

        return true;
    }
}
