package app.util;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

/**
 * Loads the detail of a refunded order: the order's ticket, which carries the refund reason.
 */
public class RefundDetailViewModel extends TicketViewModel {

    public RefundDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * The same liveData that loadTicketDetail posts to, under this name for the refund screen.
     */
    public MutableLiveData<Resource> getRefundState() {
        return liveData;
    }

    /**
     * Always fetched, since the refund changes the order.
     */
    public void requestDetail(String email, String orderCode) {
        loadTicketDetail(orderCode, email, false);
    }
}
