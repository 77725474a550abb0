/*
 * Runs two reward requests on the shared AsyncTask thread pool and publishes both through the
 * liveData inherited from BaseViewModel. A worker fetches from ServerApi, parseRewards rewrites
 * the response in place, and then the final Resource is posted. Observers tell the two apart only
 * by key.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RewardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reward lists: the rewards of one category (key 86) and the signed-in user's rewards (key 90).
 * Each posts LOADING, then the result with an ArrayList of RewardItem as data.
 */
public class RewardListViewModel extends BaseViewModel {

    public RewardListViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * forceRefresh skips the cached copy of the category list.
     */
    public void loadRewards(String categoryId, boolean forceRefresh) {
        // postValue, not setValue, because this lambda runs off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(86));
            ResponseData result = ServerApi.loadRewardsByCategory(categoryId, forceRefresh);
            parseRewards(result);
            liveData.postValue(new Resource<>(86, result));
        });
    }

    public void loadMyRewards(String email, String password) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(90));
            ResponseData result = ServerApi.fetchMyRewards(email, password);
            parseRewards(result);
            liveData.postValue(new Resource<>(90, result));
        });
    }

    /**
     * Turns the JSON string in result into a list read from its "data" array. For example,
     * {"data":[{..},{..}]} becomes two RewardItem. Null data is left alone. If parsing throws,
     * setData is never reached and the data stays the original string.
     */
    private static void parseRewards(ResponseData result) {
        if (result.getData() != null) {
            try {
                JSONArray data = new JSONObject((String) result.getData()).getJSONArray("data");
                ArrayList<RewardItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(new RewardItem(data.getJSONObject(i)));
                }
                result.setData(items);
            } catch (Exception ignored) {
            }
        }
    }
}
