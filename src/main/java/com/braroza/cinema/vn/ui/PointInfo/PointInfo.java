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
        View root = View.inflate(s(), R.layout.point_info, null);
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

        // The view model is scoped to y1(), so account data is shared with other screens using the
        // same scope instead of being held per fragment.
        accountViewModel = new ViewModelProvider(y1()).get(UserAccountViewModel.class);
        accountViewModel.getAccount().h(getViewLifecycleOwner(), this::showAccountPoints);

        // Reloads for a new user or once more than 30 seconds have passed since the last load; a
        // guest with no email never triggers a request.
        if (!UserSession.getUserId().equals(lastUserId) || secondsSinceLastLoad > 30) {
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
    public void showAccountPoints(UserAccount account) {
        super.showAccountPoints(account);
        // An account without an email is shown as the empty state rather than as zero points.
        if (TextUtils.isEmpty(account.getEmail())) {
            showEmptyState();
        } else {
            yourPoint.setText(AppUtils.formatNumber(account.getRewardPoint()) + " " + Z(R.string.points));
            // Both year titles append getCurrentYearRewardPoint() to the label text.
            totalSavingTitle.setText(Z(R.string.total_saving) + (" " + account.getCurrentYearRewardPoint()));
            totalSavingPoint.setText(AppUtils.formatNumber(account.getTotalSavingPoint()) + " " + Z(R.string.points));
            totalSpendTitle.setText(Z(R.string.total_spend) + (" " + account.getCurrentYearRewardPoint()));
            // Total spend is shown as a price, while the other fields are point counts.
            totalSpendPoint.setText(AppUtils.formatPrice(account.getRewardTotal(), true));
            expectedPoint.setText(AppUtils.formatNumber(account.getExpectedPoint()) + " " + Z(R.string.points));
        }
    }

    @Override
    public void onClick(View view) {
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
