/*
 * Loads the store's data on AsyncTask's thread pool and posts each step to the single liveData
 * inherited from BaseViewModel. Each step first posts a key-only Resource, then the key with the
 * ResponseData. The raw JSON string in the response is replaced by entities parsed from its "data"
 * field. getState and getProductState hand out that same stream, so observers of either see every
 * key and must filter by it.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.ProductCategory;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The store's loads, each on a worker thread, reported on one stream by api key: the cities with
 * their cinemas (6), a cinema's product categories for a pickup date (59) and one product (61).
 */
public class ProductViewModel extends BaseViewModel {

    public ProductViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getState() {
        return liveData;
    }

    /**
     * Returns the same object as getState, not a separate stream.
     */
    public MutableLiveData<Resource> getProductState() {
        return liveData;
    }

    /**
     * Returns at once; the location list arrives later under key 6.
     */
    public void loadLocations(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchLocations(forceRefresh));
    }

    public void loadCategories(String cinemaId, String date, UserAccount account) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchCategories(cinemaId, date, account));
    }

    public void loadProduct(String cinemaId, String date, String productId, UserAccount account) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchProduct(cinemaId, date, productId, account));
    }

    private void fetchLocations(boolean forceRefresh) {
        liveData.postValue(new Resource<>(6));
        // forceRefresh is passed through unchanged to the server call.
        ResponseData responseData = ServerApi.loadCinemaLocations(forceRefresh);
        if (responseData.getData() != null) {
            try {
                // "data" must be an array here. Each element becomes one LocationCinema, kept in
                // server order.
                JSONArray array = new JSONObject((String) responseData.getData()).getJSONArray("data");
                ArrayList<LocationCinema> locations = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    locations.add(new LocationCinema(array.getJSONObject(i)));
                }
                responseData.setData(locations);
            } catch (Exception ignored) {
                // Unlike the other loads, a parse failure clears the data to null, so a key 6
                // result never carries the raw string.
                responseData.setData(null);
            }
        }
        liveData.postValue(new Resource<>(6, responseData));
    }

    private void fetchCategories(String cinemaId, String date, UserAccount account) {
        liveData.postValue(new Resource<>(59));
        // With no account, 0 is sent; otherwise the account's getU22Type value is sent.
        ResponseData responseData = ServerApi.fetchProductCategories(cinemaId, date, account != null ? account.getU22Type() : 0);
        if (responseData.getData() != null) {
            try {
                JSONArray array = new JSONObject((String) responseData.getData()).getJSONArray("data");
                ArrayList<ProductCategory> categories = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    categories.add(new ProductCategory(array.getJSONObject(i)));
                }
                // If parsing throws, data stays the raw JSON string, so a key 59 result may hold a
                // String rather than a list.
                responseData.setData(categories);
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(59, responseData));
    }

    private void fetchProduct(String cinemaId, String date, String productId, UserAccount account) {
        liveData.postValue(new Resource<>(61));
        ResponseData responseData = ServerApi.fetchProduct(cinemaId, date, productId, account != null ? account.getU22Type() : 0);
        if (responseData.getData() != null) {
            try {
                // Here "data" is a single object, parsed into one ProductItem. On failure the raw
                // string is left in place.
                JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                responseData.setData(new ProductItem(data));
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(61, responseData));
    }
}
