/*
 * Loads an account's gift data on AsyncTask's shared thread pool and posts to the resultData live
 * data. Each request posts a Resource holding only its key, then one carrying the server response:
 * key 101 for gift transactions, key 102 for gift cards.
 */
package app.util;

import android.os.AsyncTask;

import app.ServerApi;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListViewModel extends BaseViewModel {
    public GiftListViewModel(androidx.lifecycle.SavedStateHandle savedState) {
        super(savedState);
    }

    /**
     * Returns at once; the request and both posts happen on a pool thread, which is why postValue
     * is used.
     */
    public void fetchGifts(String email, String password) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            this.loadGifts(email, password);
        });
    }

    private void loadGifts(String email, String password) {
        resultData.postValue(new Resource<>(101));
        ResponseData response = ServerApi.fetchGiftTransactions(email, password);
        if (response.getData() != null) {
            // If any parse step throws, setData never runs, so the data keeps the raw string and
            // the result is still posted.
            try {
                // The raw JSON string is replaced by one GiftTransactionItem per element of the
                // "data" array; three elements give a three-item list.
                JSONArray items = (new JSONObject((String)response.getData())).getJSONArray("data");
                ArrayList list = new ArrayList();
                for(int i = 0; i < items.length(); ++i) {
                    list.add(new GiftItem.GiftTransactionItem(items.getJSONObject(i)));
                }
                response.setData(list);
            } catch (Exception e) { }
        }

        // Posted even when the data is null or unparsed, so observers get a second value for each
        // request.
        resultData.postValue(new Resource<>(101, response));
    }

    /**
     * The gift cards of the account, on AsyncTask's shared thread pool. Posts LOADING, then the
     * result with an ArrayList of GiftItem as data, under key 102.
     */
    public void loadGiftCards(String email, String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            resultData.postValue(new Resource<>(102));
            resultData.postValue(new Resource<>(102, GiftCollectionViewModel.requestGiftCards(email, userId)));
        });
    }
}
