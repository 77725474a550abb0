package app;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.VersionItem;

import org.json.JSONObject;

/**
 * The version screen's check of the latest published app version. Posts LOADING, then the result
 * with a {@link VersionItem} as data, under api key 39.
 */
public class VersionViewModel extends BaseViewModel {

    public VersionViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Starts the check; with enabled set the server is asked, otherwise a cached answer of the
     * last six hours is used.
     */
    public void setEnabled(boolean enabled) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadVersion(enabled));
    }

    private void loadVersion(boolean forceRefresh) {
        liveData.postValue(new Resource<>(39));
        // With forceRefresh false, ServerApi may answer from its cache rather than the server.
        ResponseData result = ServerApi.loadVersion(forceRefresh);
        if (result.getData() != null) {
            try {
                // The body must be a String whose "data" is an object; anything else is reported
                // as a parse error.
                JSONObject json = new JSONObject((String) result.getData());
                result.setData(new VersionItem(json.getJSONObject("data")));
            } catch (Exception ignored) {
                result.setParseError();
            }
        }
        liveData.postValue(new Resource<>(39, result));
    }
}
