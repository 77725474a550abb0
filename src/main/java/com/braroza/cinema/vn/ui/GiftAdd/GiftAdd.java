/*
 * Lets a signed-in user add a gift card by number and PIN. A tap on the add button runs
 * validateCardInputs, then submitAddCard passes the user id, trimmed card number and trimmed PIN
 * to a fragment-scoped GiftCardViewModel. Its add-card result LiveData drives handleCardAddState,
 * which toggles the progress indicator, shows toasts and leaves the screen. The activity-scoped
 * account model supplies the user id and is handed its own value again after a successful add.
 */
package com.braroza.cinema.vn.ui.GiftAdd;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.GiftCardViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftCardItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;

public class GiftAdd extends BaseFragment {
    /**
     * Created in onViewCreated and null before that, so submitAddCard depends on the view having
     * been set up first.
     */
    public GiftCardViewModel giftCardViewModel;
    /**
     * Layouts whose edit texts hold the card number and PIN; both validation and submission read
     * the text through getEditText().
     */
    public TextInputLayout cardNumberLayout, pinLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_add, container, false);

        cardNumberLayout = view.findViewById(R.id.til_card_number);
        pinLayout = view.findViewById(R.id.til_pin);
        // The fragment itself is the click listener; onClick handles this button id and passes
        // every other id to BaseFragment.
        view.findViewById(R.id.btn_add_gift_card).setOnClickListener(this);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The account model comes from the provider scoped to requireActivity(), so it is shared
        // with the other screens that read it, while GiftCardViewModel below is scoped to this
        // fragment only.
        userAccountViewModel = new ViewModelProvider(requireActivity())
                .get(UserAccountViewModel.class);
        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);

        giftCardViewModel = new ViewModelProvider(this).get(GiftCardViewModel.class);
        giftCardViewModel.getAddCardResult().observe(getViewLifecycleOwner(), this::handleCardAddState);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(R.string.add_new_egift);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_gift_card:
                // Nothing is sent when validation fails, because validateCardInputs has already
                // shown a toast for the first empty field.
                if (validateCardInputs())
                    submitAddCard(userAccountViewModel.getAccount().getValue(),
                            cardNumberLayout.getEditText().getText().toString().trim(),
                            pinLayout.getEditText().getText().toString().trim());
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
    }

    public final void submitAddCard(UserAccount account, String cardId, String pin) {
        // The account LiveData may not have a value yet, so the current session user is used
        // instead; if that is also null, getUserId throws.
        if (account == null) {
            account = UserSession.getCurrentUser();
        }

        giftCardViewModel.addCard(account.getUserId(), cardId, pin);
    }

    /**
     * Checks the card number first, so when both fields are empty only the card-number toast
     * appears. The card number fails when it is empty or holds only whitespace, while the PIN
     * fails only when it has no characters at all.
     */
    public final boolean validateCardInputs() {
        if (cardNumberLayout.getEditText().getText().toString().trim().isEmpty()) {
            AppUtils.showShortToast(getString(R.string.field_is_not_empty,
                    getString(R.string.gift_card_number)));
            return false;
        }

        if (pinLayout.getEditText().getText().length() <= 0) {
            AppUtils.showShortToast(getString(R.string.field_is_not_empty,
                    getString(R.string.coupon_card_pin)));
            return false;
        }

        return true;
    }

    private void handleCardAddState(Resource state) {
        // Hiding first means every status ends with the spinner gone except LOADING, which shows
        // it again; an ERROR or SUCCESS that follows LOADING therefore clears it.
        hideProgress();
        switch (state.getStatus()) {

            case LOADING:
                showProgress();
                break;

            case SUCCESS:
                // 109 is the result of the add-card request
                if (state.getApiKey() == 109) {
                    // A status of "new", in any letter case, returns to the previous screen. Any
                    // other status clears the back stack and opens the voucher/coupon screen at
                    // index 0, the same destination the gift card row opens in
                    // GiftCardVoucherCoupon.
                    if ("new".equalsIgnoreCase(((GiftCardItem.Response) state.getData()).getStatus())) {
                        // Hands the shared, activity-scoped account model its own current value
                        // before leaving this screen.
                        userAccountViewModel.setAccount(userAccountViewModel.getAccount().getValue());
                        AppUtils.showLongToast(getString(R.string._successfully,
                                getString(R.string.add_card)));
                        popBackStack();
                    } else {
                        AppUtils.showLongToast(getString(R.string._successfully,
                                getString(R.string.add_card)));
                        navigateAndClear(AppDirections.voucherCoupon(0, false, 0));
                    }
                }
                break;

            case ERROR:
                // The toast text is the message of the error code carried by the Resource.
                AppUtils.showLongToast(state.getErrorCode().getMessage());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
