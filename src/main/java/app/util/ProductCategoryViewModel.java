/*
 * Loads the products for a cinema, category and pickup date on a background pool thread. It posts
 * a loading state, then the response, whose data becomes a ProductCategory of those products. The
 * task is kept in pendingLoad so clear can stop it before it starts.
 */
package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.ProductCategory;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads the products of one store category at a cinema for a pickup date on a worker thread and
 * reports them under api key 60 as a ProductCategory holding the products.
 */
public class ProductCategoryViewModel extends BaseViewModel {
    public Future<?> pendingLoad;

    public ProductCategoryViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public void loadProducts(String cinemaId, String date, String categoryId, UserAccount account) {
        FutureTask<Void> load = new FutureTask<>(() -> fetchProducts(cinemaId, date, categoryId, account), null);
        // Only the latest load is kept, so a later call replaces the reference and clear can no
        // longer reach an earlier task.
        pendingLoad = load;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
    }

    /**
     * Drops a load still waiting to run, so its result is not reported.
     */
    public void clear() {
        if (pendingLoad != null) {
            // Passing false does not interrupt a load that has begun, and such a load still posts
            // its result; a cancelled FutureTask that has not started never runs.
            pendingLoad.cancel(false);
            pendingLoad = null;
        }
    }

    private void fetchProducts(String cinemaId, String date, String categoryId, UserAccount account) {
        liveData.postValue(new Resource<>(60));
        // The server call takes the category before the date; with no account the U22 type sent is
        // 0.
        ResponseData responseData = ServerApi.fetchProductsByCategory(cinemaId, categoryId, date, account != null ? account.getU22Type() : 0);
        if (responseData.getData() != null) {
            try {
                JSONArray array = new JSONObject((String) responseData.getData()).getJSONArray("data");
                ProductCategory category = new ProductCategory();
                category.setCategoryId(categoryId);
                ArrayList<ProductItem> products = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ProductItem product = new ProductItem(array.getJSONObject(i));
                    products.add(product);
                    // Each product id is marked in the category's map, so repeated ids leave one
                    // map entry but two list items.
                    category.getProductIdHashMap().put(product.getProductId(), Boolean.TRUE);
                }
                category.setProductItems(products);
                // The data is replaced only after every product parses; on a parse exception the
                // response is posted as it came.
                responseData.setData(category);
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(60, responseData));
    }
}
