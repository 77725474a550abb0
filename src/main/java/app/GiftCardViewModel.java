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
 * Adds a card to the signed-in account. Each request posts LOADING, then its result under the key
 * of its path: 47 a coupon and 46 a voucher (data: the server's message), 109 a gift card (data:
 * the GiftCardItem.Response telling an old card from a new e-gift).
 */
public class GiftCardViewModel extends BaseViewModel {

    public GiftCardViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void registerCoupon(String userId, String couponNumber) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // postValue keeps only the newest pending value, so this LOADING can be dropped in
            // favour of the result posted right after it.
            liveData.postValue(new Resource<>(47));
            liveData.postValue(new Resource<>(47, readMessage(ServerApi.checkCoupon(userId, couponNumber))));
        });
    }

    public void registerVoucher(String userId, String cardNumber, String cardPin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(46));
            liveData.postValue(new Resource<>(46, readMessage(ServerApi.registerGiftCardWithPin(userId, cardNumber, cardPin))));
        });
    }

    public void registerGiftCard(String userId, String cardNumber, String cardPin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(109));
            ResponseData response = ServerApi.linkGiftCardWithPin(userId, cardNumber, cardPin);
            // On a parse failure the data stays the raw JSON string, so observers of key 109 must
            // check its type before casting to GiftCardItem.Response.
            if (response.getData() != null) {
                try {
                    JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                    response.setData(new GiftCardItem.Response(data));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(109, response));
        });
    }

    // The names the add-card screen uses for the gift card request and its results.

    public MutableLiveData<Resource> getAddCardResult() {
        // This is the shared stream, so results for keys 46 and 47 also arrive here.
        return liveData;
    }

    public void addCard(String userId, String cardNumber, String pin) {
        // The result arrives under key 109 on getAddCardResult.
        registerGiftCard(userId, cardNumber, pin);
    }

    /**
     * The server's message replaces the raw answer; an answer that cannot be read is left as it is.
     */
    private static ResponseData readMessage(ResponseData response) {
        if (response.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                // optString gives an empty string when "message" is absent, not null.
                response.setData(data.optString("message"));
            } catch (Exception ignored) {
            }
        }
        return response;
    }
}
