/*
 * loadHistory hands the work to the shared AsyncTask thread pool, and requestHistory runs there
 * from start to end. It may post a bare Resource for the api key, then calls the server and parses
 * the "data" array into transaction items. Last, it posts a Resource carrying the response under
 * the same key, which is how observers of the inherited liveData tell the two histories apart. For
 * tickets only, a parsed list is written to the cache and an empty fetch falls back to it.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.TicketHistoryEntity;
import com.braroza.cinema.vn.entity.GroupSaleTransactionItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.TicketTransactionItem;
import com.braroza.cinema.vn.entity.TransactionInterface;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads an account's transaction history off the main thread: type 0 the tickets (api key 1000),
 * type 1 the online store orders (api key 1001). A loaded ticket list replaces the account's rows
 * of the offline ticket history (TicketHistoryTB), which serves when the fetch fails.
 */
public class TransactionHistoryViewModel extends BaseViewModel {

    public TransactionHistoryViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * showLoading posts a LOADING state before the request.
     */
    public void loadHistory(UserAccount user, int type, boolean showLoading) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestHistory(user, type, showLoading));
    }

    private void requestHistory(UserAccount user, int type, boolean showLoading) {
        // Any type other than 0 takes the store order path and key 1001.
        int apiKey = type == 0 ? 1000 : 1001;
        if (showLoading) {
            liveData.postValue(new Resource<>(apiKey));
        }
        ResponseData response = type == 0 ? ServerApi.fetchTickets(user.getUserId())
                : ServerApi.fetchStoreOrders(user.getUserId());
        TicketHistoryDaoApi dao = CacheDB.getInstance(MyApplication.getInstance()).getCinemaCacheDao();
        if (response.getData() != null) {
            try {
                // The body must be a JSON string whose "data" key holds an array; any other shape
                // throws and lands in the catch below.
                JSONArray data = new JSONObject((String) response.getData()).getJSONArray("data");
                ArrayList<TransactionInterface.TransactionItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    if (type == 0) {
                        items.add(new TicketTransactionItem(data.getJSONObject(i)));
                    } else {
                        items.add(new GroupSaleTransactionItem(data.getJSONObject(i)));
                    }
                }
                // The raw string is replaced only after every element parsed, so a failure midway
                // leaves the string in data.
                response.setData(items);
                if (type == 0) {
                    // Deleting the account's rows before inserting makes the cache equal the
                    // latest list, so tickets the server no longer returns drop out of it.
                    dao.deleteByEmail(user.getEmail());
                    for (TransactionInterface.TransactionItem item : items) {
                        dao.insertOrReplace(TicketHistoryEntity.fromTransaction(user.getEmail(), (TicketTransactionItem) item));
                    }
                }
            } catch (Exception ignored) {
                // Data still being a String means parsing failed; a failure during the cache
                // writes comes after setData, so the list stays and is not flagged.
                if (response.getData() instanceof String) {
                    response.setParseError();
                }
            }
        }
        // Only a fetch with no data reaches the cache; after a parse error data still holds the
        // string, so cached tickets are not used then.
        if (response.getData() == null && type == 0) {
            List<TicketHistoryEntity> cached = dao.getByEmail(user.getEmail());
            if (cached != null && !cached.isEmpty()) {
                response.setData(new ArrayList<TransactionInterface.TransactionItem>(
                        TicketTransactionItem.fromHistoryEntities(new ArrayList<>(cached))));
            }
        }
        liveData.postValue(new Resource<>(apiKey, response));
    }
}
