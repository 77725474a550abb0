/*
 * Shows the details of one gift card and starts actions on it: top-up, transaction history, QR
 * code payment, picking the card and deleting it. onCreate reads the gift id from the navigation
 * arguments. onViewCreated then observes three LiveData sources: the activity-scoped account view
 * model's user and gift list, and a fragment-scoped GiftDetailViewModel whose Resource updates go
 * through handleResource. The loaded detail is held in giftDetail, which handleResource sets,
 * refreshFromGiftList patches and bindGiftDetail renders. The view fields must be found in
 * onCreateView before any of these run.
 */
package com.braroza.cinema.vn.ui.MyGiftDetail;

import app.util.BaseFragment;
import app.MyGiftDetailArgs;
import app.GiftDetailViewModel;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.DialogInterface;
import android.graphics.Paint;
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
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.GiftItem.GiftDetailItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

public class MyGiftDetail extends BaseFragment {

    public GiftDetailViewModel viewModel;
    public ShimmerFrameLayout shimmerLayout;

    public NestedScrollView scrollView;
    public TextView cardDisplayName;
    public TextView cardValue;
    public ImageView imageView;
    public TextView purchaseCode;
    public TextView expiredDate;
    public TextView total;
    public TextView messageLabel;
    public Button pickCardButton;

    public SwitchMaterial pickCardSwitch;

    /**
     * Stays null when the fragment has no arguments. pickCard then sends nothing, because
     * TextUtils.isEmpty treats null as empty.
     */
    public String giftId;

    /**
     * Kept on the fragment rather than the view, so it outlives a view recreation and
     * onViewCreated can rebind it without a new request. It stays null until a key 103 success
     * arrives.
     */
    public GiftDetailItem giftDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request key and the bundle key are the same string. With this fragment as lifecycle
        // owner, results are delivered only while it is at least started.
        getParentFragmentManager().setFragmentResultListener("QRCodePayment.Result", this, this::onQrCodePaymentResult);

        if (getArguments() != null) {
            MyGiftDetailArgs args = MyGiftDetailArgs.fromBundle(getArguments());
            giftId = args.getGiftId();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_gift_detail, container, false);

        shimmerLayout = view.findViewById(R.id.shimmer_layout);

        scrollView = view.findViewById(R.id.sv);

        cardDisplayName = view.findViewById(R.id.card_display_name);
        cardValue = view.findViewById(R.id.card_value);
        imageView = view.findViewById(R.id.image);
        purchaseCode = view.findViewById(R.id.purchase_code);
        expiredDate = view.findViewById(R.id.expired_date);
        total = view.findViewById(R.id.total);
        messageLabel = view.findViewById(R.id.lbl_message);
        pickCardButton = view.findViewById(R.id.btn_pick_card);
        pickCardSwitch = view.findViewById(R.id.switch_pick_card);

        view.findViewById(R.id.btn_top_up).setOnClickListener(this);

        view.findViewById(R.id.btn_transaction).setOnClickListener(this);

        TextView deleteCard = view.findViewById(R.id.delete_card);
        // ORing the flag keeps the paint flags already set and adds the underline.
        deleteCard.setPaintFlags(deleteCard.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        deleteCard.setOnClickListener(this);

        view.findViewById(R.id.btn_pay_at_pos).setOnClickListener(this);

        messageLabel.setOnClickListener(this);
        pickCardButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Activity scope shares the user and gift list with other screens, while
        // GiftDetailViewModel below is scoped to this fragment alone.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserLiveData().observe(getViewLifecycleOwner(), this::onUserAccountChanged);

        userAccountViewModel.getGiftItems().observe(getViewLifecycleOwner(), this::refreshFromGiftList);

        viewModel = new ViewModelProvider(this).get(GiftDetailViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleResource);

        // Rebinds a retained detail when the view is recreated, and only requests a load on the
        // first visit.
        if (giftDetail != null) {
            bindGiftDetail(giftDetail);
        } else {
            viewModel.loadGiftDetail(giftId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Generic title, which bindGiftDetail replaces with the card's display name when that is
        // non-empty.
        titleView.setText(R.string.gift_card_information);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transaction: {
                // ActionToEGiftHistoryById rejects a null detail with IllegalArgumentException, so
                // this path relies on the detail having loaded.
                navigate(MyGiftDetailDirections.toEGiftHistoryById(giftDetail));
                break;
            }
            case R.id.btn_top_up: {
                if (giftDetail != null) {
                    navigate(MyGiftDetailDirections.toGiftTopUp(giftDetail));
                }
                break;
            }
            case R.id.lbl_message: {
                AppUtils.createImageDialog(requireActivity(), R.drawable.ic_fireworks, giftDetail.getMessage(),
                        getString(R.string.close), null, MyGiftDetail::dismissDialog).show();
                super.onClick(v);
                break;
            }
            case R.id.btn_pick_card: {
                // The LiveData value may still be null, in which case pickCard falls back to the
                // session account.
                pickCard(userAccountViewModel.getUserLiveData().getValue(), giftId);
                break;
            }
            case R.id.delete_card: {
                AppUtils.createAlertDialog(requireActivity(), getString(R.string.do_you_want_delete_this_card),
                        getString(R.string.delete_gift_warning), getString(R.string.delete),
                        getString(R.string.cancel), this::onDeleteCardClicked).show();
                break;
            }
            case R.id.btn_pay_at_pos: {
                navigate(MyGiftDetailDirections.serializableAction(giftDetail));
                break;
            }
            case R.id.btn_right_menu: {
                openDrawer(Gravity.END);
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    private void onQrCodePaymentResult(String requestKey, Bundle result) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without this entry also triggers
        // a user refresh.
        int code = result.getInt("QRCodePayment.Result");
        if (code == 0) {
            userAccountViewModel.refreshUser(userAccountViewModel.getUserLiveData().getValue());
        }
    }

    private void onDeleteCardClicked(DialogInterface dialog, int which) {
        // Only the positive button deletes. Any other button just closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteCard(userAccountViewModel.getUserLiveData().getValue(), giftId);
        } else {
            dialog.dismiss();
        }
    }

    private void handleResource(Resource resource) {
        // Runs for every status, so the loader of a previous request is hidden even when a LOADING
        // update arrives.
        hideLoading();

        switch (resource.getStatus()) {
            case ERROR: {
                AppUtils.showLongToast(resource.getErrorCode().getMessage());

                // 103: gift detail request
                if (resource.getApiKey() == 103) {
                    shimmerLayout.setVisibility(View.GONE);
                }

                break;
            }
            case LOADING: {
                // Key 103 shows the shimmer instead of the loading overlay, and -1 shows nothing.
                if (resource.getApiKey() != -1 && resource.getApiKey() != 103) {
                    showLoading();
                }

                break;
            }
            case SUCCESS: {
                if (resource.getApiKey() == 103) {
                    // Stores the detail before binding so that refreshFromGiftList, onClick and
                    // later view recreations all see it.
                    bindGiftDetail(giftDetail = (GiftDetailItem) resource.getData());
                }

                if (resource.getApiKey() == 104) {
                    String message = (String) resource.getData();
                    if (!TextUtils.isEmpty(message)) {
                        AppUtils.showLongToast(message);
                        userAccountViewModel.refreshUser(userAccountViewModel.getUserLiveData().getValue());
                    }
                }

                if (resource.getApiKey() == 107) {
                    String message = (String) resource.getData();
                    if (!TextUtils.isEmpty(message)) {
                        // For key 107 the user refresh and toast happen before leaving the screen.
                        // An empty message leaves the screen as it is.
                        userAccountViewModel.refreshUser(userAccountViewModel.getUserLiveData().getValue());
                        AppUtils.showLongToast(message);
                        navigateBack();
                    }
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Static so it can serve as the close-button listener without holding a reference to the
     * fragment.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void deleteCard(UserAccount user, String cardId) {
        if (user == null) {
            // Falls back to the session account when the LiveData has no value yet.
            user = UserSession.getCurrentAccount();
        }

        // A request is sent only for an account with a non-empty email, and nothing happens
        // otherwise.
        if (!TextUtils.isEmpty(user.getEmail())) {
            viewModel.deleteGiftCard(user.getUserId(), cardId);
        }
    }

    public final void pickCard(UserAccount user, String cardId) {
        if (user == null) {
            user = UserSession.getCurrentAccount();
        }

        // Also needs a non-empty card id, unlike deleteCard.
        if (!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(cardId)) {
            viewModel.pickGiftCard(user.getUserId(), cardId);
        }
    }

    public final void refreshFromGiftList(ArrayList<GiftItem> gifts) {
        // Does nothing until the detail has loaded, so gift lists emitted before then are ignored.
        if (giftDetail != null && gifts != null && !gifts.isEmpty()) {
            for (GiftItem gift : gifts) {
                // Matches ids case-insensitively and stops at the first match. Message, card
                // number and display name keep the values from the detail request.
                if (giftDetail.getId().equalsIgnoreCase(gift.getId())) {
                    giftDetail.setAmount(gift.getAmount());
                    giftDetail.setImage(gift.getImage());
                    giftDetail.setExpiredDate(gift.getExpiredDate());
                    giftDetail.setAsDefault(gift.getAsDefault());

                    bindGiftDetail(giftDetail);

                    break;
                }
            }
        }
    }

    public final void bindGiftDetail(GiftDetailItem detail) {
        if (detail != null) {
            scrollView.setVisibility(View.VISIBLE);

            shimmerLayout.setVisibility(View.GONE);

            // The message label is hidden when there is nothing to open in the fireworks dialog.
            if (!TextUtils.isEmpty(detail.getMessage())) {
                messageLabel.setVisibility(View.VISIBLE);
            } else {
                messageLabel.setVisibility(View.GONE);
            }

            ImageLoader.load(requireActivity(), imageView, detail.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

            cardDisplayName.setText(detail.getDisplayName());
            cardValue.setText(AppUtils.formatPrice(detail.getAmount(), true));
            purchaseCode.setText(detail.getCardNo());
            expiredDate.setText(detail.getExpiredDate());
            total.setText(AppUtils.formatPrice(detail.getAmount(), true));
            // For example, asDefault 0 enables the button and leaves the switch off, 1 disables
            // the button and turns the switch on, and any other value disables the button with the
            // switch off.
            pickCardButton.setEnabled(detail.getAsDefault() == 0);
            pickCardSwitch.setChecked(detail.getAsDefault() == 1);

            if (!TextUtils.isEmpty(detail.getDisplayName())) {
                titleView.setText(detail.getDisplayName());
            }
        }
    }

    @Override
    public void onUserAccountChanged(UserAccount user) {
        super.onUserAccountChanged(user);

        // An account with an empty email closes this screen.
        if (TextUtils.isEmpty(user.getEmail())) {
            navigateBack();
        }
    }
}
