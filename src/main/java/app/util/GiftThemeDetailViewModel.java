/*
 * Loads a theme on AsyncTask's shared pool and delivers both states through postValue. When
 * parsing fails, the response still goes out with its raw data.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * One gift card theme with its prices. Posts LOADING, then the result with a GiftThemeDetailItem
 * as data, under key 97.
 */
public class GiftThemeDetailViewModel extends BaseViewModel {

    public GiftThemeDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * This is the base liveData itself, so observers also receive the loading state.
     */
    public MutableLiveData<Resource> getThemeDetail() {
        return liveData;
    }

    public void loadThemeDetail(final String themeId, final boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchThemeDetail(themeId, forceRefresh));
    }

    private void fetchThemeDetail(String themeId, boolean forceRefresh) {
        liveData.postValue(new Resource<>(97));
        ResponseData responseData = ServerApi.loadGiftThemeDetail(themeId, forceRefresh);
        if (responseData.getData() != null) {
            try {
                // "data" must be a JSON object; a missing key or a non-string body leaves the raw
                // data in place.
                JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                responseData.setData(new GiftItem.GiftThemeDetailItem(data));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(97, responseData));
    }
}
