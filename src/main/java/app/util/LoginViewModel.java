package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import org.json.JSONObject;

import app.ServerApi;

/**
 * Login with email or phone and password (api key 9). A successful login stores the account as the
 * session's (UserSession.saveUserAccount) and remembers the credentials for the next start and for
 * biometric login (UserSession.saveLoginAccount); the result's data is the UserAccount.
 */
public class LoginViewModel extends BaseViewModel {

    public LoginViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public LiveData<Resource> getLoginResult() {
        return liveData;
    }

    public void login(String emailOrPhone, String password) {
        // The server call blocks, so it runs on a pool thread. Results reach observers through
        // postValue.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestLogin(emailOrPhone, password));
    }

    private void requestLogin(String emailOrPhone, String password) {
        // The loading state goes out before the call so the screen can show progress. Both posts
        // use key 9.
        liveData.postValue(new Resource<>(9));
        ResponseData result = ServerApi.loginAuto(emailOrPhone, password, false);
        // Null data is a failed login and is posted unchanged.
        if (result.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                UserAccount account = new UserAccount(data);
                // The answer carries no password; the one typed is kept for the automatic login.
                account.setPassword(password);
                // Both saves finish before the result is posted, so observers of a success find
                // the session already set.
                UserSession.saveUserAccount(account);
                UserSession.saveLoginAccount(account);
                result.setData(account);
            } catch (Exception e) {
                // An answer without an account is no login.
                result.setData(null);
            }
        }
        liveData.postValue(new Resource<>(9, result));
    }
}
