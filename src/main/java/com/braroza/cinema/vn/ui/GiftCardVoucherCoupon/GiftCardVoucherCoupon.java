/*
 * Hub screen that shows how many gift cards, vouchers and coupons the signed-in account holds and
 * links to each list. The counts are filled by onAccountLoaded each time the activity-scoped
 * account LiveData emits, and an account without an email closes the screen instead. The three
 * count rows open one voucher/coupon destination with indexes 0, 1 and 2, and the eGift row opens
 * the gift home screen.
 */
package com.braroza.cinema.vn.ui.GiftCardVoucherCoupon;

import app.util.BaseFragment;
import app.util.UserAccountViewModel;
import app.util.AppDirections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;

public class GiftCardVoucherCoupon extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is neither attached to nor laid out against the
        // container at this point.
        View view = View.inflate(getActivity(), R.layout.gift_card_voucher_coupon, null);

        view.findViewById(R.id.lin_gift_card).setOnClickListener(this);
        view.findViewById(R.id.lin_voucher).setOnClickListener(this);
        view.findViewById(R.id.lin_coupon).setOnClickListener(this);
        view.findViewById(R.id.lin_eGift).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity())
                .get(UserAccountViewModel.class);
        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(R.string.giftcard_voucher_coupon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar's right menu button opens the drawer from the end edge.
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;

            case R.id.lin_gift_card:
                // The first argument picks which list the voucher/coupon screen shows: 0 here, 1
                // for vouchers and 2 for coupons. The other two arguments stay false and 0 for
                // every row.
                navigateTo(AppDirections.voucherCoupon(0, false, 0));
                break;
            case R.id.lin_voucher:
                navigateTo(AppDirections.voucherCoupon(1, false, 0));
                break;
            case R.id.lin_coupon:
                navigateTo(AppDirections.voucherCoupon(2, false, 0));
                break;
            case R.id.lin_eGift:
                navigateTo(AppDirections.giftHome());
                break;

            default:
                super.onClick(view);
        }
    }

    /**
     * Appending an empty string to each count hands setText text, so the digits of the count are
     * what gets displayed.
     */
    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);

        // An empty or null email leaves the screen instead of filling the counts, and this check
        // runs again on every emission.
        if (TextUtils.isEmpty(account.getEmail())) {
            popBackStack();
        } else {
            ((TextView) getView().findViewById(R.id.num_gift_card)).setText(account.getNumberGiftCard() + "");
            ((TextView) getView().findViewById(R.id.num_voucher)).setText(account.getNumberVoucher() + "");
            ((TextView) getView().findViewById(R.id.num_coupon)).setText(account.getNumberCoupon() + "");

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
