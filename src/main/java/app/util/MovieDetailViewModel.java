/*
 * Loads movie details, news offers and a movie's like status. Each public load method runs its
 * fetch on AsyncTask.THREAD_POOL_EXECUTOR. The fetch posts a Resource holding only its code as a
 * loading signal, then calls ServerApi and turns the JSON string in the response into entity
 * objects. Last, it posts a second Resource with the same code and the response.
 */
package app.util;

import android.os.AsyncTask;
import android.util.Pair;

import app.ServerApi;

import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieDetailViewModel extends BaseViewModel {
    public MovieDetailViewModel(androidx.lifecycle.SavedStateHandle lifecycle) {
        super(lifecycle);
    }

    /**
     * On success the response data becomes a Pair of is_like and num_like, read with optBoolean
     * and optInt, so missing fields give false and 0.
     */
    private void fetchLikeStatus(String customerId, String movieId) {
        liveData.postValue(new Resource<>(81));
        ResponseData response = ServerApi.setMovieFavorite(customerId, movieId);
        // A null body skips parsing and the response is posted as it came; a body that is not a
        // String fails the cast and is also left unchanged.
        if (null != response.getData()) {
            try {
                JSONObject object = new JSONObject((String) response.getData());
                object = object.getJSONObject("data");
                response.setData(new Pair<>(object.optBoolean("is_like"), object.optInt("num_like")));
            } catch (Exception e) {
                // Unparsable data is passed on unchanged
            }
        }
        liveData.postValue(new Resource<>(81, response));
    }

    private void fetchMovie(String movieId, boolean forceRefresh) {
        liveData.postValue(new Resource<>(3));
        ResponseData response = ServerApi.getMovie(movieId, forceRefresh);
        MoviesItem data = null;

        if (null != response.getData()
        ) {
            try {
                JSONObject object = new JSONObject((String) response.getData());
                object = object.getJSONObject("data");
                data = new MoviesItem(object);
                response.setData(data);
            } catch (Exception e) {
                // Unparsable data is passed on unchanged
            }
        }
        // When forceRefresh is false the result is held back 400 ms. An interrupt is rethrown as
        // RuntimeException on the pool thread, and no result is posted.
        if (!forceRefresh) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        liveData.postValue(new Resource<>(3, response));
    }

    private void fetchNewsOffers(boolean forceRefresh) {
        liveData.postValue(new Resource<>(2));
        ResponseData response = ServerApi.loadNewsOffers(forceRefresh);

        // Unlike the other fetches, a parse failure here sets the data to null instead of keeping
        // the raw string.
        if (null != response.getData()) {
            try {
                ArrayList<NewsOffersItem> items = new ArrayList<>();
                JSONObject json = new JSONObject((String) response.getData());
                // A single bad item drops the whole list.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    NewsOffersItem newsOffersItem = new NewsOffersItem(array.getJSONObject(i));
                    items.add(newsOffersItem);
                }
                response.setData(items);
            } catch (Exception e) {
                response.setData(null);
            }
        }
        liveData.postValue(new Resource<>(2, response));
    }

    public void loadLikeStatus(String customerId, String movieId) {
        // Returns at once; results arrive only through liveData, posted from a pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchLikeStatus(customerId, movieId));
    }

    public void loadMovie(String movieId, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchMovie(movieId, forceRefresh));
    }

    public void loadNewsOffers(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchNewsOffers(forceRefresh));
    }
}
