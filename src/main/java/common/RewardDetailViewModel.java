package common;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;
import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RewardItem;

import org.json.JSONObject;

/**
 * One reward of the catalogue (key 87, a RewardDetailItem as data) and its redeem (key 91). Both
 * post LOADING first.
 */
public class RewardDetailViewModel extends BaseViewModel {

    public RewardDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadDetail(String rewardId, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // LOADING and the answer are both posted from this worker thread, so an observer may
            // see only the answer.
            liveData.postValue(new Resource<>(87));
            ResponseData result = ServerApi.loadRewardDetail(rewardId, forceRefresh);
            if (result.getData() != null) {
                try {
                    JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                    // If the answer does not parse, the data is left as the raw answer string
                    // rather than a RewardDetailItem.
                    result.setData(new RewardItem.RewardDetailItem(data));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(87, result));
        });
    }

    /**
     * The data passed on is the id of the redeemed reward ("" when the answer names none); the
     * screen opens the redeemed reward for a non-empty id and else closes.
     */
    public void redeem(String userId, String rewardId, int type, String cinemaId, String address,
                       String receiverEmail, String receiverName, String phone) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(91));
            ResponseData result = ServerApi.redeemReward(userId, rewardId, type, cinemaId, address,
                    receiverEmail, receiverName, phone);
            if (result.getData() != null) {
                try {
                    // optJSONObject gives null for a missing or non-object "data", and optString
                    // gives "" for a missing id, so both cases close the screen instead of
                    // failing.
                    JSONObject data = new JSONObject((String) result.getData()).optJSONObject("data");
                    result.setData(data == null ? "" : data.optString("id"));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(91, result));
        });
    }
}
