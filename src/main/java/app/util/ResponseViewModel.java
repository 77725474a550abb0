/*
 * Runs a gift card unlink request on AsyncTask's shared thread pool and reports it through the
 * inherited liveData under apiKey 45. A LOADING Resource is posted first. Then the JSON string
 * payload is replaced with its data.message before the final Resource is posted.
 */
package app.util;

import android.os.AsyncTask;

import app.ServerApi;

import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

public class ResponseViewModel extends BaseViewModel {

    public ResponseViewModel(androidx.lifecycle.SavedStateHandle owner) {
        super(owner);
    }

    public void loadDataAsync(String cardCode, String pin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestData(cardCode, pin));
    }

    private void requestData(String cardCode, String pin) {
        liveData.postValue(new Resource<>(45));
        ResponseData result = ServerApi.unlinkGiftCard(cardCode, pin);
        if (result.getData() != null) {
            try {
                // If the payload is not the expected JSON, the exception is swallowed and the raw
                // payload stays as data.
                JSONObject jObject = new JSONObject((String) result.getData());
                JSONObject data = jObject.getJSONObject("data");
                result.setData(data.optString("message"));
            } catch (Exception ignored) {
            }
        }

        liveData.postValue(new Resource<>(45, result));
    }

}
