package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.CommonNotificationsItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notification list of the signed-in user (or the guest list for an empty user id). Posts
 * LOADING, then the result with an ArrayList of CommonNotificationsItem as data, under key 52.
 */
public class NotificationViewModel extends BaseViewModel {

    public NotificationViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * The list is never cached, so every call asks the server; forced only tells a pull-to-refresh
     * from the first load.
     */
    public void fetchNotifications(boolean forced) {
        // The call runs off the main thread because it goes to the network. postValue can be used
        // from the worker thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::loadNotifications);
    }

    private void loadNotifications() {
        // A Resource holding only the key marks the load as in progress.
        liveData.postValue(new Resource<>(52));
        ResponseData result = ServerApi.fetchNotifications(UserSession.getUserId());
        // When there is no data, the response is posted exactly as received.
        if (result.getData() != null) {
            try {
                JSONArray data = new JSONObject((String) result.getData()).getJSONArray("data");
                ArrayList<CommonNotificationsItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(new CommonNotificationsItem(data.getJSONObject(i)));
                }
                result.setData(items);
            } catch (Exception ignored) {
                // Any failure (text that is not JSON, no "data" array, a bad entry) marks a parse
                // error, so a partial list is never posted.
                result.setParseError();
            }
        }
        liveData.postValue(new Resource<>(52, result));
    }
}
