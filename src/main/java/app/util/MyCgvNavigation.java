package app.util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;

/**
 * Navigation actions out of the account screen: the screen's own actions of the nav graph, and
 * the app-wide ones of AppDirections.
 */
public class MyCgvNavigation {

    @NonNull
    public static NavDirections point() {
        // Uses the app-wide action rather than one of this screen's own.
        return AppDirections.pointInfo();
    }

    /**
     * The account information is shown after the password is entered again.
     */
    @NonNull
    public static NavDirections accountInformation() {
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_verifyPassword);
    }

    @NonNull
    public static NavDirections transactionHistory() {
        // A different destination from myTickets, which uses the app-wide action with a tab index.
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_ticketPhotoOnlineHistory);
    }

    @NonNull
    public static AppDirections.TransactionHistoryDirection myTickets(int tabIndex) {
        return AppDirections.transactionHistory(tabIndex);
    }

    @NonNull
    public static NavDirections changePassword() {
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_changePassword);
    }

    @NonNull
    public static NavDirections resetPin() {
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_resetPin);
    }

    @NonNull
    public static NavDirections memberCard() {
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_memberCard);
    }

    @NonNull
    public static NavDirections giftVoucherCoupon() {
        return new ActionOnlyNavDirections(R.id.action_myCgvFragment_to_giftCardVoucherCoupon);
    }

    @NonNull
    public static MemberRewardsDirection memberRewards() {
        // Each call returns a fresh direction. Without withTab, no "tab" key is put.
        return new MemberRewardsDirection();
    }

    /**
     * The app-wide action to the rewards home; withTab puts the tab to open under "tab".
     */
    public static class MemberRewardsDirection implements NavDirections {
        /**
         * getArguments returns this same Bundle, so a withTab call made afterwards still changes
         * it.
         */
        private final Bundle arguments = new Bundle();

        @NonNull
        public MemberRewardsDirection withTab(int tab) {
            arguments.putInt("tab", tab);
            return this;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_rewardHome;
        }
    }
}
