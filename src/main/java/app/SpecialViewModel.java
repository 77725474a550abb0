package app;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the special cinemas (api key 29) on the thread pool: a LOADING Resource first, then the
 * result, whose data is the parsed list of SpecialCinemaItem.
 */
public class SpecialViewModel extends BaseViewModel {

    public SpecialViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getCinemas() {
        return liveData;
    }

    public void load(boolean forceRefresh) {
        // The server call blocks, so it runs on the pool and never on the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadCinemas(forceRefresh));
    }

    private void loadCinemas(boolean forceRefresh) {
        // LOADING is posted first, so the screen can show progress before the call returns.
        liveData.postValue(new Resource<>(29));
        ResponseData response = ServerApi.loadSpecialCinemas(forceRefresh);
        // Null data is a failed call and is posted with the errors it already has.
        if (response.getData() != null) {
            try {
                JSONArray items = new JSONObject((String) response.getData()).getJSONArray("data");
                ArrayList<SpecialCinemaItem> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // The list keeps the order of the server's array.
                    list.add(new SpecialCinemaItem(items.getJSONObject(i)));
                }
                response.setData(list);
            } catch (Exception e) {
                // Unparsable data is reported as an error rather than handed on as a string.
                response.setParseError();
            }
        }
        liveData.postValue(new Resource<>(29, response));
    }
}
