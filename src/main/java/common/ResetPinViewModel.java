package common;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;
import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * Resets the payment PIN through the getAPI(69) call. Posts LOADING, then the result under key 69;
 * on success the data is the server's message (empty when it sent none).
 */
public class ResetPinViewModel extends BaseViewModel {

    public ResetPinViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void resetPin(String phone, String email, String pin, String otp) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(69));
            // ServerApi.resetPin takes email before phone, which is the reverse of this method's
            // order.
            ResponseData result = ServerApi.resetPin(email, phone, pin, otp);
            if (result.getData() != null) {
                String message = "";
                try {
                    // A missing "data" object throws, and the exception is swallowed, so message
                    // stays "". optString also gives "" for a missing "message".
                    message = new JSONObject((String) result.getData()).getJSONObject("data").optString("message");
                } catch (Exception ignored) {
                }
                // Answered data is always a String here, never null. A failed call passes through
                // unchanged.
                result.setData(TextUtils.isEmpty(message) ? "" : message);
            }
            liveData.postValue(new Resource<>(69, result));
        });
    }
}
