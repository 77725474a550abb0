/*
 * Runs one server request per call on AsyncTask's shared pool and posts both states with
 * postValue, so observers get them on the main thread. Parsing replaces the raw body with a detail
 * object built from its "data" object. If the body is not a JSON string or has no such object, the
 * raw data is posted unchanged.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * One gift order by its id. Posts LOADING, then the result with a GiftTransactionDetailItem as
 * data, under key 98.
 */
public class GiftOrderDetailViewModel extends BaseViewModel {

    public GiftOrderDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadTransactionDetail(String orderId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(98));
            ResponseData result = ServerApi.fetchGiftOrderDetail(orderId);
            if (result.getData() != null) {
                try {
                    result.setData(new GiftItem.GiftTransactionDetailItem(new JSONObject((String) result.getData()).getJSONObject("data")));
                } catch (Exception ignored) {
                }
            }
            liveData.postValue(new Resource<>(98, result));
        });
    }
}
