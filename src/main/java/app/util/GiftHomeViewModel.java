/*
 * Loads gift data off the main thread and posts it through the inherited liveData. Each load
 * method hands its fetch to AsyncTask's thread pool, and each fetch posts a Resource with only its
 * code (94 for categories, 95 for themes) before calling the server, then the same code with the
 * response. Parsed JSON replaces the response's raw string data; when parsing throws, the
 * exception is dropped and the response is posted unchanged.
 */
package app.util;

import android.os.AsyncTask;

import app.ServerApi;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftHomeViewModel extends BaseViewModel {

	public GiftHomeViewModel(androidx.lifecycle.SavedStateHandle lifecycleOwner) {
		super(lifecycleOwner);
	}

	public void loadGiftHome(final boolean forceRefresh) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchGiftHome(forceRefresh));
	}

	public void loadGiftThemes(final boolean forceRefresh) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchGiftThemes(forceRefresh));
	}

	private void fetchGiftHome(boolean forceRefresh) {
		liveData.postValue(new Resource<>(94));

		ResponseData responseData = ServerApi.loadGiftCategories(forceRefresh);
		// Data holds the server's JSON text; when it is null, the response goes out without
		// parsing.
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONArray cates = root.getJSONArray("data");

				// All categories go into one home item of type 0, and each category becomes a
				// theme item with its id, name and icon.
				GiftItem.GiftHomeItem item = new GiftItem.GiftHomeItem();
				item.setType(0);

				ArrayList<GiftItem.GiftThemeItem> giftThemes = new ArrayList<>();
				for (int i = 0; i < cates.length(); i++) {
					GiftItem.GiftThemeItem themeItem = new GiftItem.GiftThemeItem();
					JSONObject obj = cates.getJSONObject(i);
					themeItem.setCateId(obj.optString("entity_id"));
					themeItem.setCateName(obj.optString("name"));
					themeItem.setImage(obj.optString("icon"));
					giftThemes.add(themeItem);
				}
				item.setItems(giftThemes);
				responseData.setData(item);
			} catch (Exception ignored) {
			}
		}

		liveData.postValue(new Resource<>(94, responseData));
	}

	private void fetchGiftThemes(boolean forceRefresh) {
		liveData.postValue(new Resource<>(95));

		ResponseData responseData = ServerApi.loadGiftThemes(forceRefresh);
		ArrayList<GiftItem.GiftHomeItem> holdCateList = new ArrayList<>();
		Map<String, String> cateMap = new HashMap<>();
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONArray cates = root.getJSONArray("data");
				GiftItem.GiftHomeItem item = null;
				ArrayList<GiftItem.GiftThemeItem> giftThemes = null;
				Map<String, ArrayList<GiftItem.GiftThemeItem>> themesByCate = new HashMap<>();
				for (int i = 0; i < cates.length(); i++) {
					GiftItem.GiftThemeItem themeItem = new GiftItem.GiftThemeItem(cates.getJSONObject(i));
					// Themes are grouped by category id in order of first appearance: entries with
					// ids A, B, A give two type-1 items, A holding two themes and B one.
					if (cateMap.get(themeItem.getCateId()) == null) {
						item = new GiftItem.GiftHomeItem();
						item.setType(1);

						giftThemes = new ArrayList<>();
						cateMap.put(themeItem.getCateId(), themeItem.getCateName());
						item.setId(themeItem.getCateId());
						item.setTitle(themeItem.getCateName());
						item.setItems(giftThemes);

						holdCateList.add(item);
						themesByCate.put(themeItem.getCateId(), giftThemes);
					} else {
						giftThemes = themesByCate.get(themeItem.getCateId());
					}
					if (giftThemes != null) giftThemes.add(themeItem);
				}
				// The data becomes the list of grouped items, replacing the JSON text.
				responseData.setData(holdCateList);
			} catch (Exception ignored) {
			}
		}

		liveData.postValue(new Resource<>(95, responseData));
	}
}
