package app;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.GiftCardItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * Adds a gift card to the account by its number and PIN. Posts LOADING, then the result with a
 * GiftCardItem.Response as data, under key 109.
 */
public class GiftCardViewModel extends BaseViewModel {

    public GiftCardViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getAddCardResult() {
        return liveData;
    }

    public void addCard(String userId, String cardNumber, String pin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(109));
            ResponseData result = ServerApi.linkGiftCardWithPin(userId, cardNumber, pin);
            if (result.getData() != null) {
                try {
                    result.setData(new GiftCardItem.Response(new JSONObject((String) result.getData()).getJSONObject("data")));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(109, result));
        });
    }
}
