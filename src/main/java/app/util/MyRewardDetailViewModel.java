/*
 * Fetches one reward on a background pool thread and reports it through the shared liveData, first
 * as a loading state and then with the parsed reward or the response as returned.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RewardItem;

import org.json.JSONObject;

/**
 * One redeemed reward of the user, by id. Posts LOADING, then the result with a MyRewardItem as
 * data, under key 88.
 */
public class MyRewardDetailViewModel extends BaseViewModel {

    public MyRewardDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadRewardDetail(String rewardId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(88));
            ResponseData result = ServerApi.fetchMyRewardDetail(rewardId);
            if (result.getData() != null) {
                try {
                    // The body is a JSON string whose "data" object is turned into the reward;
                    // when data is null or parsing throws, the response is posted without its data
                    // being replaced.
                    JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                    result.setData(new RewardItem.MyRewardItem(data));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(88, result));
        });
    }
}
