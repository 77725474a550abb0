/*
 * Runs three gift card calls on the AsyncTask pool and posts each outcome into the inherited
 * liveData under its own key, so one observer can tell them apart. Only the detail load posts a
 * key-only Resource before its call. The default-card and delete calls post just their final
 * result through postMessage, which swaps the raw JSON body for the server's message.
 */
package app;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * One gift card of the account: its detail (key 103, a GiftDetailItem), making it the default card
 * (key 104) and deleting it (key 107); the last two give the server's message as data.
 */
public class GiftDetailViewModel extends BaseViewModel {

    public GiftDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadGiftDetail(String giftId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(103));
            ResponseData result = ServerApi.fetchGiftOrTicketDetail(giftId);
            // A null body skips parsing; a body that is not JSON with a data object keeps its raw
            // string as data, since the exception is ignored.
            if (result.getData() != null) {
                try {
                    result.setData(new GiftItem.GiftDetailItem(new JSONObject((String) result.getData()).getJSONObject("data")));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(103, result));
        });
    }

    public void pickGiftCard(String userId, String cardId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> postMessage(104, ServerApi.issueGiftCard(userId, cardId)));
    }

    public void deleteGiftCard(String userId, String cardId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> postMessage(107, ServerApi.deleteUserItem(userId, cardId)));
    }

    /**
     * Shared by keys 104 and 107. The raw body becomes data.message, which is an empty string when
     * message is absent (optString), and it stays untouched when it cannot be parsed.
     */
    private void postMessage(int apiKey, ResponseData result) {
        if (result.getData() != null) {
            try {
                result.setData(new JSONObject((String) result.getData()).getJSONObject("data").optString("message"));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(apiKey, result));
    }
}
