package app.util;

import android.os.AsyncTask;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.ProvinceDistrictItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.ServerApi;

/**
 * Requests of the sign-up / account screen, each result under its api key: cities (12), districts
 * (13), cinemas (6), the registration check (35), registration (14), the account (15), the account
 * update (41 when the phone stays, 16 with an OTP) and the account deletion (83).
 */
public class SignUpViewModel extends BaseViewModel {

    public SignUpViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Every request posts to this one LiveData; observers tell the results apart by their api key.
     */
    public LiveData<Resource> getAccountResult() {
        return liveData;
    }

    public void loadCities(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // A Resource with only a key marks the request as loading; the result under the same
            // key always follows it.
            liveData.postValue(new Resource<>(12));
            ResponseData result = ServerApi.loadCities(forceRefresh);
            readPlaces(result);
            liveData.postValue(new Resource<>(12, result));
        });
    }

    public void loadDistricts(String regionId, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(13));
            ResponseData result = ServerApi.loadDistricts(regionId, forceRefresh);
            readPlaces(result);
            liveData.postValue(new Resource<>(13, result));
        });
    }

    /**
     * The result under key 6 is a Pair of userRequested and the cinemas of every city.
     */
    public void loadCinemas(boolean forceRefresh, boolean userRequested) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(6));
            ResponseData result = ServerApi.loadCinemaLocations(forceRefresh);
            // Null data means the request failed and is passed on unchanged.
            if (result.getData() != null) {
                try {
                    JSONArray locations = new JSONObject((String) result.getData()).getJSONArray("data");
                    ArrayList<CinemaItem> cinemas = new ArrayList<>();
                    for (int i = 0; i < locations.length(); i++) {
                        cinemas.addAll(new LocationCinema(locations.getJSONObject(i)).getCinemaItems());
                    }
                    result.setData(new Pair<>(userRequested, cinemas));
                } catch (Exception e) {
                    // A malformed answer turns into null data, the same shape as a failed request.
                    result.setData(null);
                }
            }
            liveData.postValue(new Resource<>(6, result));
        });
    }

    /**
     * Asks the server whether account can be registered (email and phone not in use); on success
     * the result under key 35 is account, whose phone then gets the registration OTP.
     */
    public void checkRegistration(UserAccount account) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(35));
            ResponseData result = ServerApi.createAccount(account);
            if (result.getData() != null) {
                // On success the raw answer is replaced by account, so the screen knows which
                // phone to send the OTP to.
                result.setData(account);
            }
            liveData.postValue(new Resource<>(35, result));
        });
    }

    /**
     * Registers account with the verified OTP; on success the result under key 14 is account.
     */
    public void register(UserAccount account, String otp) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(14));
            ResponseData result = ServerApi.registerAccount(account, otp);
            if (result.getData() != null) {
                result.setData(account);
            }
            liveData.postValue(new Resource<>(14, result));
        });
    }

    public void loadAccount(String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(15));
            ResponseData result = ServerApi.fetchUserAccount(userId);
            readAccount(result);
            liveData.postValue(new Resource<>(15, result));
        });
    }

    /**
     * A changed phone needs an OTP first: the result under key 41 is then a Pair of the new phone
     * and account, and nothing is sent. Otherwise the account is updated at once.
     */
    public void checkAccountUpdate(UserAccount account, String phone) {
        // Runs on the calling thread and uses setValue, so this must be called on the main thread.
        // The phone must not be null.
        if (!phone.equals(account.getPhone())) {
            ResponseData result = new ResponseData();
            result.setData(new Pair<>(phone, account));
            liveData.setValue(new Resource<>(41, result));
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(41));
            // The phone here is the same as the account's own phone.
            ResponseData result = ServerApi.updateTelephone(account, phone);
            readAccount(result);
            liveData.postValue(new Resource<>(41, result));
        });
    }

    /**
     * Updates account with the new phone and the OTP verified for it (key 16).
     */
    public void updateAccount(UserAccount account, String phone, String otp) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(16));
            ResponseData result = ServerApi.updateAccount(account, phone, otp, false);
            readAccount(result);
            liveData.postValue(new Resource<>(16, result));
        });
    }

    /**
     * As updateAccount with an OTP sent to the email; otpData is [email, phone, otp, title]. A
     * failed update gives otpData back with the error, so the OTP can be entered again.
     */
    public void updateAccountWithOtp(UserAccount account, String phone, ArrayList<String> otpData) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(16));
            // Index 2 of otpData is the OTP.
            ResponseData result = ServerApi.updateAccount(account, phone, otpData.get(2), true);
            readAccount(result);
            Resource<Object> resource = new Resource<>(16, result);
            if (result.getData() == null) {
                // Only on failure is the data replaced by otpData, so the OTP dialog can reopen
                // with the same email, phone and title.
                resource.setData(otpData);
            }
            liveData.postValue(resource);
        });
    }

    /**
     * Deletes the signed-in account (key 83); on success the session is cleared as on logout.
     */
    public void deleteAccount(String userId, String accessToken) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(83));
            ResponseData result = ServerApi.deleteAccount(userId, accessToken);
            // Only a confirmed deletion clears the stored session; after a failure the user stays
            // signed in.
            if (result.getData() != null) {
                UserSession.clear("user_preference_name");
                UserSession.saveLoginAccount(null);
            }
            liveData.postValue(new Resource<>(83, result));
        });
    }

    private static void readPlaces(ResponseData result) {
        if (result.getData() != null) {
            try {
                // The answer is a JSON string whose "data" array holds one place per item; any
                // parse error gives null data.
                JSONArray items = new JSONObject((String) result.getData()).getJSONArray("data");
                ArrayList<ProvinceDistrictItem> places = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    places.add(new ProvinceDistrictItem(items.getJSONObject(i)));
                }
                result.setData(places);
            } catch (Exception e) {
                result.setData(null);
            }
        }
    }

    /**
     * Replaces the answer with its account; the session account is updated when it is the same
     * one, keeping the password and access token it logged in with.
     */
    private static void readAccount(ResponseData result) {
        if (result.getData() != null) {
            try {
                UserAccount account = new UserAccount(new JSONObject((String) result.getData()).getJSONObject("data"));
                UserAccount session = UserSession.getUserAccount();
                // Emails compare without case. The session's password and access token are copied
                // over so that saving the account keeps them.
                if (account.getEmail().equalsIgnoreCase(session.getEmail())) {
                    account.setPassword(session.getPassword());
                    account.setAccessToken(session.getAccessToken());
                    UserSession.saveUserAccount(account);
                }
                result.setData(account);
            } catch (Exception e) {
                result.setData(null);
            }
        }
    }
}
