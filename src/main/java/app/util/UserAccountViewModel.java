package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import app.ServerApi;

import org.json.JSONObject;

/**
 * The account shared by MainActivity and its fragments (taken from the activity's ViewModel
 * store). It publishes the signed-in account and the result of the auto login; the auth results
 * go through the inherited stream under api key 9, the id of the auto-login path.
 */
public class UserAccountViewModel extends BaseViewModel {

    private static final String KEY_ACCOUNT = "user_account";

    public final MutableLiveData<UserAccount> account = new MutableLiveData<>();

    public UserAccountViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
        // A recreated activity gets back the account it had saved; otherwise the stored one.
        UserAccount saved = savedStateHandle.get(KEY_ACCOUNT);
        account.setValue(saved != null ? saved : UserSession.getAccount());
    }

    /**
     * Logs in on a worker thread. LOADING is posted first, then the result; on success the
     * account is stored in the session and published.
     */
    public void login(String email, String password, boolean isAutoLogin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestLogin(email, password, isAutoLogin));
    }

    private void requestLogin(String email, String password, boolean isAutoLogin) {
        liveData.postValue(new Resource<>(9));
        ResponseData response = ServerApi.loginAuto(email, password, isAutoLogin);
        if (response.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                UserAccount userAccount = new UserAccount(data);
                // The password is kept so the next start can log in again with it.
                userAccount.setPassword(password);
                UserSession.saveUserAccount(userAccount);
                UserSession.saveLoginAccount(userAccount);
                response.setData(userAccount);
                account.postValue(UserSession.getAccount());
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(9, response));
    }

    public MutableLiveData<Resource> getAuthState() {
        return liveData;
    }

    public MutableLiveData<UserAccount> getAccount() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserAccountLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserAccount() {
        return account;
    }

    public MutableLiveData<UserAccount> getAccountLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getAccountData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUser() {
        return account;
    }

    /**
     * Keeps the current account in the saved state, so a recreated activity starts with it.
     */
    public void saveState() {
        savedStateHandle.set(KEY_ACCOUNT, account.getValue());
    }

    /**
     * Drops the saved account after the session was cleared.
     */
    public void clearSession() {
        savedStateHandle.remove(KEY_ACCOUNT);
    }
}
