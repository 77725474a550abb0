package app.util;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;

/**
 * The pages of the transaction-history hub: the three history types of TransactionHistory, and
 * the refund and gift-card histories reached by the hub's own actions.
 */
public class TicketPageFactory {

    /**
     * 0 is tickets, 1 online store orders, 2 total spend.
     */
    @NonNull
    public static AppDirections.TransactionHistoryDirection create(int transactionHistoryType) {
        // transactionHistoryType must be 0, 1 or 2.
        return AppDirections.transactionHistory(transactionHistoryType);
    }

    @NonNull
    public static NavDirections createRefundPage() {
        // These action ids exist only on the ticketPhotoOnlineHistory destination. Navigating with
        // them from elsewhere makes NavController throw.
        return new ActionOnlyNavDirections(R.id.action_ticketPhotoOnlineHistory_to_refundHistory);
    }

    @NonNull
    public static NavDirections createGiftPage() {
        return new ActionOnlyNavDirections(R.id.action_ticketPhotoOnlineHistory_to_myGiftHistory);
    }
}
