package app.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.TicketDetailEntity;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.TicketDetailItem;
import com.braroza.cinema.vn.ui.MyApplication;

import org.json.JSONObject;

/**
 * Loads one booked ticket (TicketDetailItem) for an account email, off the main thread. Loaded
 * tickets are kept in the offline ticket cache (TicketDetailTB), so a ticket already shown can be
 * shown again without the network.
 */
public class TicketViewModel extends BaseViewModel {

    public TicketViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getTicketDetail() {
        return liveData;
    }

    /**
     * With checkValid, a cached copy that already has its ticket number is used as it is; else the
     * ticket is fetched, and the cached copy serves only when the fetch fails.
     */
    public void loadTicketDetail(String ticketId, String email, boolean checkValid) {
        // The DAO calls and the fetch run on the thread pool, never on the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestTicketDetail(ticketId, email, checkValid));
    }

    private void requestTicketDetail(String ticketId, String email, boolean checkValid) {
        // Key 103 marks the load; the result always follows under the same key.
        liveData.postValue(new Resource<>(103));
        TicketDetailDao dao = CacheDB.getInstance(MyApplication.getInstance()).getMovieCacheDao();
        TicketDetailEntity cached = dao.findTicket(email, ticketId);
        ResponseData response;
        // A cached copy without a ticket number is not complete yet, so it is always fetched
        // again.
        if (checkValid && cached != null && !TextUtils.isEmpty(cached.ticketNumber)) {
            response = new ResponseData();
            response.setData(new TicketDetailItem(cached));
        } else {
            response = ServerApi.fetchGiftOrTicketDetail(ticketId);
            if (response.getData() != null) {
                try {
                    JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                    TicketDetailItem item = new TicketDetailItem(data);
                    response.setData(item);
                    // Cached only after the answer parsed, so a malformed answer never replaces a
                    // good copy.
                    dao.insert(TicketDetailEntity.fromDetailItem(email, item));
                } catch (Exception ignored) {
                }
            } else if (cached != null) {
                // A failed fetch falls back to the cache even when checkValid is false. With no
                // cache the data stays null.
                response.setData(new TicketDetailItem(cached));
            }
        }
        liveData.postValue(new Resource<>(103, response));
    }
}
