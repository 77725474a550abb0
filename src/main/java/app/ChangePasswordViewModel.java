package app;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * Changes the account password off the main thread. The result goes under api key 24; on success
 * its data is the server's message ("success" when the password was changed).
 */
public class ChangePasswordViewModel extends BaseViewModel {

    public ChangePasswordViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void changePassword(String email, String oldPassword, String newPassword) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestChange(email, oldPassword, newPassword));
    }

    private void requestChange(String email, String oldPassword, String newPassword) {
        // The loading state comes first under key 24.
        liveData.postValue(new Resource<>(24));
        ResponseData response = ServerApi.changePassword(email, oldPassword, newPassword);
        if (response.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                // If the body does not parse, data stays the raw body string, not the message.
                response.setData(data.optString("message"));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(24, response));
    }
}
