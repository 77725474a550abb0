/*
 * Lets the user choose how many reward points (chooseType 0) or how much gift-card balance
 * (chooseType 1) to apply, capped by a maxLimit from the fragment arguments. onCreate reads the
 * type and the limit, and onViewCreated observes the activity-scoped account and requests a
 * reload. onAccountLoaded turns the account into pointBalance and maxSelectable and fills the
 * labels. On confirm, validateAmount parses the field into selectedValue and checks its range. A
 * valid value is posted as a fragment result along with the type, and then the screen closes.
 */
package com.braroza.cinema.vn.ui.ChoosePointGiftCardOld;

import app.util.AmountTextWatcher;
import app.util.Analytics;
import app.util.AnalyticsInitializer;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.ChoosePointGiftCardArgs;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftCardItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class ChoosePointGiftCardOld extends BaseFragment {

    public TextInputLayout amountLayout;
    public TextView titleView;
    public TextView yourPointView;
    public TextView hintPointView;
    /**
     * selectedValue is the parsed entry, pointBalance is the available points or gift-card
     * balance, and maxSelectable is the smaller of that balance and maxLimit.
     */
    public long selectedValue, pointBalance, maxSelectable;
    /**
     * 0 selects point mode and 1 selects gift-card mode; any other value skips both branches in
     * onAccountLoaded and validateAmount.
     */
    public int chooseType = 0;
    public long maxLimit;
    public ArrayList<GiftCardItem> giftCards;
    /**
     * Created once and then reused, so repeated account updates show the same dialog instead of
     * stacking new ones.
     */
    public AlertDialog notEnoughDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_point_giftcard_old, container, false);

        amountLayout = view.findViewById(R.id.til_point_amount);
        titleView = view.findViewById(R.id.lbl_title);
        yourPointView = view.findViewById(R.id.your_point);
        hintPointView = view.findViewById(R.id.hint_point);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        amountLayout.getEditText().addTextChangedListener(new AmountTextWatcher(amountLayout.getEditText()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the account LiveData is shared with other fragments of the
        // same activity.
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        // Only a fresh start requests a reload; after recreation the observer registered above
        // delivers the retained account.
        if (savedInstanceState == null)
            applyAccount(accountViewModel.getAccount().getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        shadowView.setVisibility(View.GONE);
        // Toolbar title, label and input hint all follow the mode chosen in onCreate.
        toolbarTitle.setText(chooseType == 0 ?  R.string.cgv_point: R.string.cgv_gift_card);
        titleView.setText(chooseType == 0 ? R.string.your_point : R.string.total_balance);
        amountLayout.setHint(chooseType == 0 ? R.string.insert_point : R.string.insert_amount);
    }

    @Override
    public void trackScreen() {
        String event;
        if (chooseType == 0) {
            event = "Select_CGVPoints";
        } else {
            event = "Select_CGVGiftCard";
        }
        if (!TextUtils.isEmpty(event)) {
            AnalyticsInitializer.logEvent(getContext(), event);
            Analytics.logScreenView(requireActivity(), event);
            Analytics.logEvent(requireActivity(), event);
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
        if (TextUtils.isEmpty(account.getEmail()))
            navigateBack();
        else if (chooseType == 0) {
            pointBalance = account.getRewardPoint();
            // Point mode needs at least 20 points. In that case any open shortage dialog is closed
            // and the cap is set; for example, 150 points with maxLimit 100 gives maxSelectable
            // 100.
            if (pointBalance >= 20L) {
                if (notEnoughDialog != null && notEnoughDialog.isShowing())
                    notEnoughDialog.dismiss();
                maxSelectable = Math.min(pointBalance, maxLimit);
                yourPointView.setText(AppUtils.formatNumber(pointBalance) + " " + getString(R.string.points) + " ");
                hintPointView.setText(getString(R.string.minimum_point_maximum_point, "" + maxSelectable));
            }
            else {
                // Below 20 points a non-cancelable dialog appears, and its OK button dismisses it
                // and navigates up, so the user cannot stay on this screen.
                if (notEnoughDialog == null) {
                    notEnoughDialog = AppUtils.createAlertDialog(requireActivity(), null,
                            getString(R.string.your_point_not_enough), getString(R.string.ok), null,
                            (dialog, which) -> dismissAndGoBack(dialog, which));
                    notEnoughDialog.setCancelable(false);
                }
                if (notEnoughDialog != null && !notEnoughDialog.isShowing())
                    notEnoughDialog.show();
            }
        } else if (chooseType == 1) {
            giftCards = account.getGiftCardItems();
            // Only the first gift card's balance is used, cast to long. With no cards,
            // pointBalance keeps whatever value it held before.
            if (giftCards != null && !giftCards.isEmpty()) {
                pointBalance = (long) giftCards.get(0).getBalance();
            }
            yourPointView.setText(AppUtils.formatPrice(pointBalance, true));
            maxSelectable = Math.min(maxLimit, pointBalance);
            hintPointView.setText(getString(R.string.maximum_amount, AppUtils.formatPrice(maxSelectable, true)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (validateAmount()) {
                    Bundle result = new Bundle();
                    // Type and value go out under keys prefixed with the class name, and the
                    // result key matches the value key; the listener in the parent fragment
                    // manager must use these same strings.
                    result.putInt("ChoosePointGiftCardOld.choose_type", chooseType);
                    result.putLong("ChoosePointGiftCardOld.selected_value", selectedValue);
                    getParentFragmentManager().setFragmentResult("ChoosePointGiftCardOld.selected_value", result);
                    navigateBack();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Falls back to the session account when the view model has none yet, then asks the view model
     * to load by that user id; the answer arrives through onAccountLoaded.
     */
    public final void applyAccount(@Nullable UserAccount account) {
        if (account == null)
            account = UserSession.getCurrentAccount();
        accountViewModel.loadAccount(account.getUserId());
    }

    /**
     * Non-digit characters are stripped before parsing, so "1,500" becomes 1500; if parsing
     * throws, selectedValue keeps its previous value. Point mode accepts 20 up to maxSelectable
     * inclusive, and gift-card mode accepts 1 up to maxSelectable. For example, with maxSelectable
     * 100 an entry of 120 is rejected and the cap is shown.
     */
    public final boolean validateAmount() {
        if (chooseType == 0) {
            try {
                selectedValue = Long.parseLong(AppUtils.digitsOnly(amountLayout.getEditText().getText().toString()));
            } catch (Exception ignored) {

            }
            if (selectedValue < 20L) {
                AppUtils.showShortToast(R.string.point_must_be_greater_twenty);
                return false;
            } else if (selectedValue > maxSelectable) {
                AppUtils.showShortToast(getString(R.string.minimum_point_maximum_point, "" + maxSelectable));
                return false;
            }
        } else if (chooseType == 1) {
            try {
                selectedValue = Long.parseLong(AppUtils.digitsOnly(amountLayout.getEditText().getText().toString()));
            } catch (Exception ignored) {

            }
            if (selectedValue <= 0) {
                AppUtils.showShortToast(getString(R.string.amount_cannot_zero));
                return false;
            } else if (selectedValue > maxSelectable) {
                AppUtils.showShortToast(getString(R.string.maximum_amount, AppUtils.formatPrice(maxSelectable, false)));
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the shortage dialog and then leaves the screen through the nav controller.
     */
    private void dismissAndGoBack(DialogInterface dialog, int which) {
        dialog.dismiss();
        navController.navigateUp();
    }

    /**
     * Arguments are read here, before any view exists, so onResume and onAccountLoaded see the
     * right mode and limit. Without arguments the type stays 0 and maxLimit stays 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chooseType = ChoosePointGiftCardArgs.fromBundle(getArguments()).getChooseType();
            maxLimit = ChoosePointGiftCardArgs.fromBundle(getArguments()).getMaxLimit();
        }
    }
}
