package app;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.ui.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the movie list for booking (the same list the home screen shows, category 2) and reports
 * it as a Resource with api key 1 holding an ArrayList of MoviesItem.
 */
public class MoviesViewModel extends BaseViewModel {

    public MoviesViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getMovies() {
        return liveData;
    }

    /**
     * Runs on a background pool; refresh skips the cached copy.
     */
    public void fetch(boolean refresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadMovies(refresh));
    }

    private void loadMovies(boolean refresh) {
        // postValue keeps only the newest pending value, so this LOADING may be overwritten by the
        // result before observers see it.
        liveData.postValue(new Resource<>(1));
        ResponseData responseData = ServerApi.loadMoviesByCategory("2", refresh);
        if (responseData.getData() != null) {
            try {
                // The body must be an object holding a "data" array. One unreadable item fails the
                // whole list; no partial list is posted.
                JSONArray array = new JSONObject((String) responseData.getData()).getJSONArray("data");
                ArrayList<MoviesItem> movies = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    movies.add(new MoviesItem(array.getJSONObject(i)));
                }
                responseData.setData(movies);
            } catch (Exception e) {
                // Here a parse failure leaves no raw string: data becomes null and error -1 is
                // added.
                answerNotRead(responseData);
            }
        }
        liveData.postValue(new Resource<>(1, responseData));
    }

    /**
     * A body that cannot be read counts as a failed call, with the generic error message.
     */
    private static void answerNotRead(ResponseData responseData) {
        // The raw string is cleared first so observers never take it for a parsed list.
        responseData.setData(null);
        responseData.addErrorCode(new ErrorCode(-1, MyApplication.getInstance().getString(R.string.error_message)));
    }
}
