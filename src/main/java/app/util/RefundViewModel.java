package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.RefundInfoItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * The refund sheet of a ticket: loads the refund info (description and reasons) under key 111 with
 * a RefundInfoItem as data, and sends the refund request under key 92. Each posts LOADING first.
 */
public class RefundViewModel extends BaseViewModel {

    public RefundViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getRefundState() {
        return liveData;
    }

    public void fetchRefundInfo(boolean forceRefresh) {
        // Runs off the main thread; results come back only through postValue.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadRefundInfo(forceRefresh));
    }

    private void loadRefundInfo(boolean forceRefresh) {
        liveData.postValue(new Resource<>(111));
        ResponseData result = ServerApi.loadRefundInfo(forceRefresh);
        if (result.getData() != null) {
            try {
                // On success, data becomes a RefundInfoItem. If the body doesn't parse, data stays
                // the raw String, so observers check its type.
                result.setData(new RefundInfoItem(new JSONObject((String) result.getData()).getJSONObject("data")));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(111, result));
    }

    /**
     * Refunds the ticket with the given code for the account, with the chosen reason's id (empty
     * when no reason was asked for).
     */
    public void submitRefund(String ticketCode, String email, String password, RefundInfoItem.ReasonOption reasonOption) {
        String reasonId = reasonOption != null ? reasonOption.getId() : "";
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // postValue keeps only the latest value not yet dispatched. If the call returns fast,
            // observers may see the result without the LOADING state.
            liveData.postValue(new Resource<>(92));
            liveData.postValue(new Resource<>(92, ServerApi.cancelOrder(ticketCode, email, password, reasonId)));
        });
    }
}
