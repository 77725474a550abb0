/*
 * Shows the signed-in user's reward points, savings and spending, taken from an account held in an
 * activity-scoped view model. onViewCreated subscribes onAccountLoaded to that account and asks
 * for a reload only when needed. Each published account either fills the text views or blanks the
 * values when the account has no email.
 */
package com.braroza.cinema.vn.ui.PointInfo;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.UserAccountViewModel;
import app.util.UserSession;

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

public class PointInfo extends BaseFragment {

    public TextView yourPoint, expectedPoint, totalSpendTitle, totalSpendPoint, totalSavingTitle, totalSavingPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views found here stay empty until onAccountLoaded fills
        // them.
        View root = View.inflate(getActivity(), R.layout.point_info, null);
        yourPoint = root.findViewById(R.id.your_point);
        expectedPoint = root.findViewById(R.id.expected_point);
        totalSpendTitle = root.findViewById(R.id.total_spend_title);
        totalSpendPoint = root.findViewById(R.id.total_spend_point);
        totalSavingPoint = root.findViewById(R.id.total_saving_point);
        totalSavingTitle = root.findViewById(R.id.total_saving_title);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the activity, so account data is shared with other screens
        // using the same scope instead of being held per fragment.
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        // A LiveData observer gets the latest value when it subscribes, so an account already
        // loaded through the shared view model is shown at once, even when no reload follows.
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);

        // Reloads for a new user or once more than 30 minutes have passed since the last pause; a
        // guest with no email never triggers a request.
        if (!UserSession.getUserId().equals(lastUserId) || elapsedTime > 30) {
            UserAccount myAccount = UserSession.getAccount();
            if (!TextUtils.isEmpty(myAccount.getEmail())) {
                accountViewModel.loadAccount(myAccount.getUserId());
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(R.string.cgv_point);
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
        // An empty email marks a guest: only the values are cleared, and the two titles keep their
        // previous text.
        if (TextUtils.isEmpty(account.getEmail())) {
            showEmptyState();
        } else {
            // Point values use the number formatter plus the localized points word after a space;
            // the spend total below uses the price formatter instead.
            yourPoint.setText(AppUtils.formatNumber(account.getRewardPoint()) + " " + getString(R.string.points));
            // The title is the label, a space, then the account's current-year value; the spend
            // title below is built the same way.
            totalSavingTitle.setText(getString(R.string.total_saving) + (" " + account.getCurrentYearRewardPoint()));
            totalSavingPoint.setText(AppUtils.formatNumber(account.getTotalSavingPoint()) + " " + getString(R.string.points));
            totalSpendTitle.setText(getString(R.string.total_spend) + (" " + account.getCurrentYearRewardPoint()));
            totalSpendPoint.setText(AppUtils.formatPrice(account.getRewardTotal(), true));
            expectedPoint.setText(AppUtils.formatNumber(account.getExpectedPoint()) + " " + getString(R.string.points));
        }
    }

    /**
     * A guest has no points: the values are left blank.
     */
    public void showEmptyState() {
        yourPoint.setText("");
        expectedPoint.setText("");
        totalSpendPoint.setText("");
        totalSavingPoint.setText("");
    }

    @Override
    public void onClick(View view) {
        // The right menu button opens the drawer from the end edge; other clicks go to the base
        // class.
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
