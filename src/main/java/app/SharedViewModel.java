package app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.Resource;

/**
 * Activity-scoped hand-over between the account screens: OtpFragment posts the verified OTP result
 * here before it closes, and the screen below it (sign-up, forgotten password) reads it.
 */
public class SharedViewModel extends ViewModel {

    /**
     * LiveData hands its last value to every new observer, so a screen that observes later still
     * gets the result.
     */
    public MutableLiveData<Resource> verifiedResult = new MutableLiveData<>();

    public MutableLiveData<Resource> getVerifiedResult() {
        return verifiedResult;
    }
}
