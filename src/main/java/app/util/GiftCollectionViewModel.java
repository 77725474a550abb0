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
 * The gift cards of the signed-in account. Posts LOADING, then the result with an ArrayList of
 * GiftItem as data, under key 102.
 */
public class GiftCollectionViewModel extends BaseViewModel {

    public GiftCollectionViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadGiftCards(String email, String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(102));
            liveData.postValue(new Resource<>(102, requestGiftCards(email, userId)));
        });
    }

    /**
     * The account's gift cards from the server, on the calling thread: the data is an ArrayList of
     * GiftItem, or the raw answer when it does not parse.
     */
    public static ResponseData requestGiftCards(String email, String userId) {
        ResponseData result = ServerApi.fetchGiftCards(email, userId);
        if (result.getData() != null) {
            try {
                JSONArray data = new JSONObject((String) result.getData()).getJSONArray("data");
                ArrayList<GiftItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(new GiftItem(data.getJSONObject(i)));
                }
                result.setData(items);
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
