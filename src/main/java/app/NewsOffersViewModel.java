package app;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the news and offers list (api key 2) on the thread pool: a LOADING Resource first, then
 * the result, whose data is the parsed list of NewsOffersItem.
 */
public class NewsOffersViewModel extends BaseViewModel {

    public NewsOffersViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getState() {
        return liveData;
    }

    public void load(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadNewsOffers(forceRefresh));
    }

    private void loadNewsOffers(boolean forceRefresh) {
        // postValue keeps only the newest pending value, so this LOADING may be overwritten by the
        // result.
        liveData.postValue(new Resource<>(2));
        ResponseData response = ServerApi.loadNewsOffers(forceRefresh);
        if (response.getData() != null) {
            try {
                // One unreadable item fails the whole list: it is marked as a parse error and no
                // partial list is posted.
                JSONArray items = new JSONObject((String) response.getData()).getJSONArray("data");
                ArrayList<NewsOffersItem> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    list.add(new NewsOffersItem(items.getJSONObject(i)));
                }
                response.setData(list);
            } catch (Exception e) {
                // Unparsable data is reported as an error rather than handed on as a string.
                response.setParseError();
            }
        }
        liveData.postValue(new Resource<>(2, response));
    }
}
