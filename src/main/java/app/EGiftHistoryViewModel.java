/*
 * loadTransactions runs requestTransactions on the AsyncTask thread pool. That thread posts to the
 * inherited liveData twice: first a Resource with only key 112, then one carrying the ServerApi
 * response.
 */
package app;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The transactions of one e-gift. Posts LOADING, then the result with an ArrayList of
 * EGiftTransactionItem as data, under key 112.
 */
public class EGiftHistoryViewModel extends BaseViewModel {

    public EGiftHistoryViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadTransactions(String giftId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestTransactions(giftId));
    }

    /**
     * If the body has no "data" array, or an element fails to parse, the exception is swallowed.
     * The response then keeps the raw String as its data.
     */
    private void requestTransactions(String giftId) {
        liveData.postValue(new Resource<>(112));
        ResponseData response = ServerApi.fetchEGiftHistory(giftId);
        if (response.getData() != null) {
            try {
                JSONArray data = new JSONObject((String) response.getData()).getJSONArray("data");
                ArrayList<GiftItem.EGiftTransactionItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(new GiftItem.EGiftTransactionItem(data.getJSONObject(i)));
                }
                response.setData(items);
            } catch (Exception ignored) {
            }
        }
        // A response whose data is null skips parsing and is posted unchanged.
        liveData.postValue(new Resource<>(112, response));
    }
}
