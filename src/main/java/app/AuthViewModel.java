package app;

import android.os.AsyncTask;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

import java.util.ArrayList;

import app.util.BaseViewModel;
import app.util.Resource;

/**
 * OTP requests of the account screens: sending an OTP to a phone or an email (api keys 37 and 70),
 * verifying it (38), or only handing it back to the caller (38, no request) when the screen that
 * asked for it submits the OTP itself.
 */
public class AuthViewModel extends BaseViewModel {

    public AuthViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public LiveData<Resource> getOtpResult() {
        return liveData;
    }

    /**
     * Sends an OTP to contact (a phone, or an email in the forgotten-password screen). The result
     * is a Pair of the contact and the server's message, under key 37.
     */
    public void sendOtp(String contact, String action, boolean forceResend) {
        // Runs off the main thread, so results are sent with postValue.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestOtp(contact, action, forceResend));
    }

    private void requestOtp(String contact, String action, boolean forceResend) {
        // The loading state comes first, under the same key as the result.
        liveData.postValue(new Resource<>(37));
        ResponseData result = ServerApi.sendOtpToTelephone(contact, action, forceResend);
        // Null data means the request failed and the ErrorCode is already set.
        if (result.getData() != null) {
            try {
                // Expects {"data": {"message": ...}}; optString gives "" when there is no message.
                JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                result.setData(new Pair<>(contact, data.optString("message")));
            } catch (Exception e) {
                // An answer without data is no sent OTP.
                result.setData(null);
            }
        }
        liveData.postValue(new Resource<>(37, result));
    }

    /**
     * Sends an OTP to email for an account that also has phone. The result, under key 70, is a Pair
     * of "email*phone" (OtpFragment splits it back) and the server's message, shown as the OTP
     * screen's title.
     */
    public void sendOtpWithSecondary(String email, String phone, String action, boolean forceResend) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestEmailOtp(email, phone, action, forceResend));
    }

    private void requestEmailOtp(String email, String phone, String action, boolean forceResend) {
        liveData.postValue(new Resource<>(70));
        ResponseData result = ServerApi.sendOtpToEmail(email, action, forceResend);
        if (result.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                // OtpFragment splits on "*", so neither part may contain it.
                result.setData(new Pair<>(email + "*" + phone, data.optString("message")));
            } catch (Exception e) {
                result.setData(null);
            }
        }
        liveData.postValue(new Resource<>(70, result));
    }

    /**
     * Verifies otp for contact. The result, under key 38, is a Pair of the contact and the token the
     * next request (register, reset password) sends as its OTP.
     */
    public void verifyOtp(String contact, String otp) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestVerify(contact, otp));
    }

    private void requestVerify(String contact, String otp) {
        liveData.postValue(new Resource<>(38));
        ResponseData result = ServerApi.verifyOtp(contact, otp);
        if (result.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
                // The token is "" when the server sends none.
                result.setData(new Pair<>(contact, data.optString("token")));
            } catch (Exception e) {
                result.setData(null);
            }
        }
        liveData.postValue(new Resource<>(38, result));
    }

    /**
     * Hands otp back unverified, as a Pair of the contact and the OTP under key 38; the screen that
     * asked for it sends the OTP with its own request.
     */
    public void forwardOtp(String contact, String otp) {
        ResponseData result = new ResponseData();
        result.setData(new Pair<>(contact, otp));
        // setValue, so this must run on the main thread. No loading state is sent, because no
        // request is made.
        liveData.setValue(new Resource<>(38, result));
    }

    /**
     * As forwardOtp for an OTP sent to email for an account with phone: the result under key 38 is
     * the list [email, phone, otp, title].
     */
    public void forwardOtpWithSecondary(String email, String phone, String otp, String title) {
        // The order is fixed: email, phone, otp, title.
        ArrayList<String> data = new ArrayList<>();
        data.add(email);
        data.add(phone);
        data.add(otp);
        data.add(title);
        ResponseData result = new ResponseData();
        result.setData(data);
        // Same key 38 as forwardOtp, but the data is a List, not a Pair; observers tell them apart
        // by type.
        liveData.setValue(new Resource<>(38, result));
    }
}
