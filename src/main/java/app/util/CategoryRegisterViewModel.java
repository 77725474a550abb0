/*
 * Runs the register screen's two server calls on AsyncTask's thread pool. Each raw JSON reply is
 * turned into what its observer reads, then posted to the stream of BaseViewModel, whose postValue
 * hands results to the main thread in order.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.CategoryRegisterDetailItem;
import com.braroza.cinema.vn.entity.ResponseData;

import org.json.JSONObject;

/**
 * The category register form: the category's detail under key 78 (a CategoryRegisterDetailItem)
 * and the registration under key 79 (the server's message). Each posts LOADING first.
 */
public class CategoryRegisterViewModel extends BaseViewModel {

    public CategoryRegisterViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadDetail(String categoryRegisterId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(78));
            // Called on the worker thread; the reply's data is taken to be a JSON string holding a
            // "data" object.
            ResponseData result = ServerApi.loadCategoryRegisterDetail(categoryRegisterId, false);
            if (result.getData() != null) {
                try {
                    result.setData(new CategoryRegisterDetailItem(new JSONObject((String) result.getData()).getJSONObject("data")));
                } catch (Exception e) {
                    // A reply that cannot be parsed is posted with null data, the same as a reply
                    // that had none.
                    result.setData(null);
                }
            }
            liveData.postValue(new Resource<>(78, result));
        });
    }

    public void register(String categoryId, String categoryName, String name, String email, String telephone, String message) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(79));
            ResponseData result = ServerApi.submitContactForm(categoryId, categoryName, name, email, telephone, message);
            if (result.getData() != null) {
                try {
                    result.setData(new JSONObject((String) result.getData()).getJSONObject("data").optString("message"));
                } catch (Exception e) {
                    // optString gives "" when "data" has no message, and a parse failure gives ""
                    // too, so an empty message can mean either.
                    result.setData("");
                }
            }
            liveData.postValue(new Resource<>(79, result));
        });
    }
}
