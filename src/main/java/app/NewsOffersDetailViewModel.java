package app;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * Loads one news or offer by its id (api key 18) on the thread pool: a LOADING Resource first,
 * then the result, whose data is the parsed NewsOffersItem.
 */
public class NewsOffersDetailViewModel extends BaseViewModel {

    public NewsOffersDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getState() {
        return liveData;
    }

    public void load(String newsOfferId, boolean forceRefresh) {
        // forceRefresh is passed to ServerApi unchanged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadDetail(newsOfferId, forceRefresh));
    }

    private void loadDetail(String newsOfferId, boolean forceRefresh) {
        // postValue keeps only the newest pending value, so this LOADING may never reach
        // observers.
        liveData.postValue(new Resource<>(18));
        ResponseData response = ServerApi.loadNewsOfferDetail(newsOfferId, forceRefresh);
        // Null data is posted unchanged; setParseError runs only for data that is present but
        // unreadable.
        if (response.getData() != null) {
            try {
                JSONObject item = new JSONObject((String) response.getData()).getJSONObject("data");
                // "data" must be an object; an array or missing value throws and is marked as a
                // parse error.
                response.setData(new NewsOffersItem(item));
            } catch (Exception e) {
                // Unparsable data is reported as an error rather than handed on as a string.
                response.setParseError();
            }
        }
        liveData.postValue(new Resource<>(18, response));
    }
}
