/*
 * Loads the gift themes of one category on AsyncTask's shared thread pool. Because postValue is
 * used, both states reach observers on the main thread.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gift themes of one category. Posts LOADING, then the result with an ArrayList of GiftItem as
 * data, under key 96.
 */
public class GiftListByCategoryViewModel extends BaseViewModel {

    public GiftListByCategoryViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadGifts(final String categoryId, final boolean forceRefresh) {
        // forceRefresh goes to the server call unchanged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchGifts(categoryId, forceRefresh));
    }

    private void fetchGifts(String categoryId, boolean forceRefresh) {
        liveData.postValue(new Resource<>(96));
        ResponseData responseData = ServerApi.loadGiftThemesByCategory(categoryId, forceRefresh);
        if (responseData.getData() != null) {
            try {
                // The body must be a JSON string with a "data" array. Any failure, such as a
                // non-string body, a missing key or a bad element, leaves the raw data in place
                // and discards the items built so far.
                JSONArray data = new JSONObject((String) responseData.getData()).getJSONArray("data");
                ArrayList<GiftItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(new GiftItem(data.getJSONObject(i)));
                }
                responseData.setData(items);
            } catch (Exception ignored) {
            }
        }
        // This is posted whether parsing succeeded or not.
        liveData.postValue(new Resource<>(96, responseData));
    }
}
