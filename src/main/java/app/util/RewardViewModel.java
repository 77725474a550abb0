/*
 * Loads reward data on AsyncTask's shared thread pool and posts the outcome through the inherited
 * liveData. Each load first posts a LOADING Resource and then a final one under the same apiKey:
 * 84 for categories, 85 for the reward list. Both loads parse the data array of a JSON string
 * payload and replace the ResponseData's data with the built objects before wrapping it. A parse
 * failure leaves the raw payload in place.
 */
package app.util;

import android.os.AsyncTask;

import app.ServerApi;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardViewModel extends BaseViewModel {

    public RewardViewModel(androidx.lifecycle.SavedStateHandle owner) {
        super(owner);
    }

    public void loadRewardHomeAsync(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadRewardHome(forceRefresh));
    }

    private void loadRewardHome(boolean forceRefresh) {

        liveData.postValue(new Resource<>(84));

        ResponseData result = ServerApi.loadRewardCategories(forceRefresh);
        if (result.getData() != null) {
            try {
                JSONObject json = new JSONObject((String) result.getData());
                JSONArray data = json.getJSONArray("data");
                // The categories become one RewardHomeItem of type 0. Its items take id, title and
                // image from entity_id, name and icon.
                RewardItem.RewardHomeItem rewardHomeItem = new RewardItem.RewardHomeItem();
                rewardHomeItem.setType(0);
                ArrayList<RewardItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    RewardItem item = new RewardItem();
                    JSONObject json1 = data.getJSONObject(i);
                    item.setId(json1.optString("entity_id"));
                    item.setTitle(json1.optString("name"));
                    item.setImage(json1.optString("icon"));
                    items.add(item);
                }
                rewardHomeItem.setItems(items);
                result.setData(rewardHomeItem);
            } catch (Exception ignored) {

            }
        }
        liveData.postValue(new Resource<>(84, result));
    }

    public void loadRewardListAsync(boolean forceRefresh) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadRewardList(forceRefresh));
    }

    /**
     * Builds a mixed list: one RewardHomeItem header per distinct voucher category, in first-seen
     * order, followed by all type-1 rewards. Items of any other type are dropped.
     */
    private void loadRewardList(boolean forceRefresh) {
        liveData.postValue(new Resource<>(85));
        ResponseData result = ServerApi.loadRewards(forceRefresh);
        ArrayList<RewardItem> otherRewards = new ArrayList<>();
        ArrayList<Object> items = new ArrayList<>();
        // Maps cateId to cateName and is read here only to tell whether a category was already
        // seen.
        HashMap<String, String> time = new HashMap<>();
        if (result.getData() != null) {
            try {
                JSONObject json = new JSONObject((String) result.getData());
                JSONArray data = json.getJSONArray("data");
                ArrayList<RewardItem> rewardVouchers = null;
                HashMap<String, ArrayList<RewardItem>> vouchersByCate = new HashMap<>();
                for (int i = 0; i < data.length(); i++) {
                    RewardItem item = new RewardItem(data.getJSONObject(i));
                    // A new cateId creates a type-2 header with its own list, and a known cateId
                    // fetches that list. For example, items typed 2/A, 1, 2/B, 2/A give header A
                    // with two vouchers, then header B with one, then the type-1 item.
                    if (item.getType() == 2) {
                        if (time.get(item.getCateId()) == null) {
                            RewardItem.RewardHomeItem rewardHomeItem = new RewardItem.RewardHomeItem();
                            rewardVouchers = new ArrayList<>();
                            time.put(item.getCateId(), item.getCateName());
                            rewardHomeItem.setId(item.getCateId());
                            rewardHomeItem.setType(2);
                            rewardHomeItem.setTitle(item.getCateName());
                            rewardHomeItem.setItems(rewardVouchers);
                            items.add(rewardHomeItem);
                            vouchersByCate.put(item.getCateId(), rewardVouchers);
                        } else {
                            rewardVouchers = vouchersByCate.get(item.getCateId());
                        }
                        if (rewardVouchers != null) {
                            rewardVouchers.add(item);
                        }
                    } else if (item.getType() == 1) {
                        otherRewards.add(item);
                    }
                }
                // Type-1 rewards go after all category headers, whatever their position in the
                // JSON.
                if (!otherRewards.isEmpty()) {
                    items.addAll(otherRewards);
                }
                result.setData(items);
            } catch (Exception ignored) {

            }
        }
        liveData.postValue(new Resource<>(85, result));
    }

}
