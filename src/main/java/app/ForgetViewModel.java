/*
 * Runs the password reset off the main thread: resetPassword queues requestReset on the AsyncTask
 * pool, which posts a Resource with only key 40, calls ServerApi.resetPassword and then posts the
 * result under the same key. The step and token fields are plain ViewModel state that the screen
 * writes with saveState and reads back through the getters.
 */
package app;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

import app.util.BaseViewModel;
import app.util.Resource;

/**
 * Forgotten password: sets a new password with the token of a verified OTP (api key 40), and keeps
 * the screen's step and token across its recreation.
 */
public class ForgetViewModel extends BaseViewModel {

    public int step;
    public String resetToken = "";

    public ForgetViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public LiveData<Resource> getResetResult() {
        return liveData;
    }

    /**
     * Both values are replaced in one call, so getStep and getResetToken always return a pair that
     * was saved together.
     */
    public void saveState(int step, String resetToken) {
        this.step = step;
        this.resetToken = resetToken;
    }

    public int getStep() {
        return step;
    }

    public String getResetToken() {
        return resetToken;
    }

    public void resetPassword(String emailOrPhone, String newPassword, String resetToken) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestReset(emailOrPhone, newPassword, resetToken));
    }

    private void requestReset(String emailOrPhone, String newPassword, String resetToken) {
        // postValue is needed because this runs on a pool thread; the key-only Resource lets
        // observers show progress before the blocking call.
        liveData.postValue(new Resource<>(40));
        ResponseData result = ServerApi.resetPassword(emailOrPhone, newPassword, resetToken);
        // A null body is posted unchanged; a body without a readable data object keeps its raw
        // string, because the exception is ignored.
        if (result.getData() != null) {
            try {
                // The server's message replaces the raw answer.
                JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                result.setData(data.optString("message"));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(40, result));
    }
}
