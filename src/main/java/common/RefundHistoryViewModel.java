/*
 * Fetches a member's tickets off the main thread and keeps only the refunded ones, publishing
 * progress and the outcome through the liveData that BaseViewModel provides. Each call runs on
 * AsyncTask's shared thread pool, so two quick calls can post their results in either order.
 */
package common;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;
import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.TicketTransactionItem;
import com.braroza.cinema.vn.entity.TransactionInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The refund history of a member: its refunded tickets (refundable 2, as RefundHistory and the
 * ticket lists read it). Posts LOADING, then the result under key 54, with an ArrayList of
 * TransactionInterface as data.
 */
public class RefundHistoryViewModel extends BaseViewModel {

    public RefundHistoryViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadHistory(String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // A Resource built from only the key marks the start, before the network call, so an
            // observer can show progress.
            liveData.postValue(new Resource<>(54));
            ResponseData result = ServerApi.fetchTickets(userId);
            // Null data means the fetch failed, and the result is posted unchanged with whatever
            // errors ServerApi put in it.
            if (result.getData() != null) {
                try {
                    JSONArray data = new JSONObject((String) result.getData()).getJSONArray("data");
                    ArrayList<TransactionInterface> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        TicketTransactionItem item = new TicketTransactionItem(data.getJSONObject(i));
                        // Only refundable 2 passes: five tickets with two at 2 give a two-item
                        // list, and an empty "data" array gives an empty list rather than an
                        // error.
                        if (item.getRefundable() == 2) {
                            items.add(item);
                        }
                    }
                    result.setData(items);
                } catch (Exception ignored) {
                    // Covers malformed JSON, a missing "data" array and data that is not a String,
                    // and marks the whole result as a parse error.
                    result.setParseError();
                }
            }
            liveData.postValue(new Resource<>(54, result));
        });
    }
}
