/*
 * Each load posts its key on the inherited liveData and calls ServerApi on the thread pool. It
 * then parses the JSON string's "data" field into app items, stores them back in the same
 * ResponseData and posts it again under the key. A parse failure calls setParseError instead, and
 * a response with null data is posted untouched. Loads may run in parallel, so results can arrive
 * in any order and are told apart only by key.
 */
package app;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The special cinema screen's loads, each on the thread pool and reported on getResult() by its api
 * key: 20 the detail (a Message: obj the SpecialCinemaItem, arg1 1 for a forced load, which the
 * screen passes on to the list loads), 1 the movies of the format, 6 the cinemas that have it and
 * 2 the news and offers.
 */
public class SpecialCinemaViewModel extends BaseViewModel {

    public SpecialCinemaViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadDetail(String specialId, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(20));
            ResponseData response = ServerApi.loadSpecialCinema(specialId, forceRefresh);
            if (response.getData() != null) {
                try {
                    // Here "data" must be an object, while the list loads below expect an array;
                    // the wrong shape throws and becomes a parse error.
                    JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                    Message message = Message.obtain();
                    message.obj = new SpecialCinemaItem(data);
                    // The flag travels in the Message because the observer gets the result later,
                    // with no other link back to this call's argument.
                    message.arg1 = forceRefresh ? 1 : 0;
                    response.setData(message);
                } catch (Exception e) {
                    response.setParseError();
                }
            }
            liveData.postValue(new Resource<>(20, response));
        });
    }

    /**
     * The movies shown in the format whose code is given (api key 1).
     */
    public void loadLikeState(String code, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(1));
            ResponseData response = ServerApi.loadMoviesByCategory(code, forceRefresh);
            if (response.getData() != null) {
                try {
                    // "data" is an array of movies, each turned into a MoviesItem in server order;
                    // an empty array gives an empty list.
                    JSONArray items = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<MoviesItem> movies = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        movies.add(new MoviesItem(items.getJSONObject(i)));
                    }
                    response.setData(movies);
                } catch (Exception e) {
                    response.setParseError();
                }
            }
            liveData.postValue(new Resource<>(1, response));
        });
    }

    /**
     * The cinemas, of every city, that have the format whose code is given (api key 6).
     */
    public void loadFavoriteState(String code, boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(6));
            // The request carries no format; every city's locations are fetched, and the filter by
            // code is applied here on the client.
            ResponseData response = ServerApi.loadCinemaLocations(forceRefresh);
            if (response.getData() != null) {
                try {
                    JSONArray cities = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<CinemaItem> cinemas = new ArrayList<>();
                    for (int i = 0; i < cities.length(); i++) {
                        // Each city's LocationCinema supplies its cinemas, so matches come out in
                        // city order, then cinema order.
                        for (CinemaItem cinema : new LocationCinema(cities.getJSONObject(i)).getCinemaItems()) {
                            for (SpecialCinemaItem special : cinema.getSpecialCinemaItems()) {
                                // TextUtils.equals counts two nulls as equal, so a null code
                                // matches specials whose code is also null.
                                if (TextUtils.equals(code, special.getCode())) {
                                    cinemas.add(cinema);
                                    // Stops at the first matching special, so a cinema whose
                                    // specials are [A, B, A] is added once for code A.
                                    break;
                                }
                            }
                        }
                    }
                    // An empty list means no cinema has the format, not that the load failed.
                    response.setData(cinemas);
                } catch (Exception e) {
                    response.setParseError();
                }
            }
            liveData.postValue(new Resource<>(6, response));
        });
    }

    /**
     * The news and offers (api key 2).
     */
    public void loadNearbyState(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(2));
            ResponseData response = ServerApi.loadNewsOffers(forceRefresh);
            if (response.getData() != null) {
                try {
                    // As for the movies, each array element becomes one NewsOffersItem in server
                    // order.
                    JSONArray items = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<NewsOffersItem> newsOffers = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        newsOffers.add(new NewsOffersItem(items.getJSONObject(i)));
                    }
                    response.setData(newsOffers);
                } catch (Exception e) {
                    // Any malformed element discards the whole list, not just that element.
                    response.setParseError();
                }
            }
            liveData.postValue(new Resource<>(2, response));
        });
    }
}
