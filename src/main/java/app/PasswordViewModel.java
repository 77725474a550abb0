package app;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

/**
 * Checks the account password again by logging in with it, off the main thread. The result goes
 * under api key 1; it has data when the password is right.
 */
public class PasswordViewModel extends BaseViewModel {

    public PasswordViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void verifyPassword(String email, String password, boolean isAutoLogin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(1));
            // The ResponseData is posted unparsed; any data is the server's raw string, and
            // isAutoLogin goes to ServerApi unchanged.
            liveData.postValue(new Resource<>(1, ServerApi.loginAuto(email, password, isAutoLogin)));
        });
    }
}
