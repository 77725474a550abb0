/*
 * Fetches showtimes for a location and date on AsyncTask's shared thread pool, keeps the first
 * date entry with its location groups sorted, adds the user's recent cinemas from the Room cache,
 * and posts the result through liveData. loadFilteredCinemas then takes that parsed entry and
 * recent list and posts cinema lists together with a movie-type map. Each result is a Resource
 * posted from a background thread, with code 5 for loading and -1000 for filtering.
 */
package app.util;

import android.icu.text.Collator;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.ServerApi;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.DateLocationCinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.ui.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaLoader extends BaseViewModel {
	/**
	 * Returns a negative value when lhs has more cinemas, so larger groups come first: 7 against 3
	 * gives 3 - 7 = -4. Equal counts compare names with a Vietnamese collator, and fall back to
	 * case-insensitive order below API 24 or when the collator throws.
	 */
	public static int compareCinemas(LocationCinema lhs, LocationCinema rhs) {
		int lCinemaCount = lhs.getCinemaItems().size(), rCinemaCount = rhs.getCinemaItems().size();
		if (rCinemaCount == lCinemaCount) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					return Collator.getInstance(new Locale("vi")).compare(lhs.getLocationName(), rhs.getLocationName());
				} catch (Exception e) {
					return lhs.getLocationName().compareToIgnoreCase(rhs.getLocationName());
				}
			} else {
				return lhs.getLocationName().compareToIgnoreCase(rhs.getLocationName());
			}
		}
		return rCinemaCount - lCinemaCount;
	}

	private void loadDateData(String locationId, Date date, boolean isMovieDetailScreen) {
		// Posts code 5 without data first, then code 5 with the response at the end, even when the
		// response data is null.
		liveData.postValue(new Resource<>(5));
		ResponseData responseData = ServerApi.loadShowtimes(locationId, AppUtils.formatDate(date, "ddMMyyyy"), isMovieDetailScreen);
		if (responseData.getData() != null) {
			try {
				JSONArray jsonArray = new JSONObject((String) responseData.getData()).getJSONArray("data");
				ArrayList<DateLocationCinemaItem> items = new ArrayList<>();
				// Only the first element of the data array is used; an empty array gives an empty
				// list.
				if (jsonArray.length() > 0) {
					DateLocationCinemaItem dateLocationCinemaItem = new DateLocationCinemaItem(
							jsonArray.getJSONObject(0));
					Collections.sort(dateLocationCinemaItem.getLocationCinemas(), (l, r) -> compareCinemas(l, r));
					items.add(dateLocationCinemaItem);
				}

				ArrayList<RecentCinemaEntity> recentCinemaEntities = (ArrayList<RecentCinemaEntity>) CacheDB.getInstance(MyApplication.getInstance())
						.getSessionCacheDao().getRecentCinemas(UserSession.getUserAccount().getEmail());
				HashMap<String, Object> resultMap = new HashMap<>();
				resultMap.put("key_date_location_cinema", items);
				resultMap.put("key_recent_cinema_entity", recentCinemaEntities);
				responseData.setData(resultMap);
			} catch (Exception ignored) {
				responseData.setData(null);
			}
		}
		liveData.postValue(new Resource<>(5, responseData));
	}

	public CinemaLoader(androidx.lifecycle.SavedStateHandle owner) {
		super(owner);
	}

	public void loadCinemas(String locationId, Date date, boolean isMovieDetailScreen) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadDateData(locationId, date, isMovieDetailScreen));
	}

	public void loadFilteredCinemas(final int condition, DateLocationCinemaItem responseItem, int indexFilter,
			String filterMovieTypeNo, ArrayList<RecentCinemaEntity> recentCinemaEntities) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			HashMap<String, Object> responseMap = new HashMap<>();
			String filterCinemaName = "";
			// A negative or out-of-range index leaves the location name empty.
			if (indexFilter > -1) {
				if (responseItem.getLocationCinemas().size() > indexFilter) {
					filterCinemaName = responseItem.getLocationCinemas().get(indexFilter).getLocationName();
				}
			}
			// Condition 0 builds the list without a location filter; any other value filters by
			// that location name.
			ArrayList<CinemaItem> cinemaItems = condition == 0 ? responseItem.buildCinemaList(filterMovieTypeNo, recentCinemaEntities)
					: responseItem.filterCinemas(filterCinemaName, filterMovieTypeNo, recentCinemaEntities);
			HashMap<String, Boolean> movieTypeResponseMap = new HashMap<>();
			// The map is filled only when no movie type filter is set, so codes map to false
			// unless an empty code meets an empty filter.
			if (TextUtils.isEmpty(filterMovieTypeNo)) {
				for (int i = 0; i < cinemaItems.size(); i++) {
					ArrayList<CodeSessionItem> codeSessionItems = cinemaItems.get(i).getCodeSessionItems();
					for (int j = 0; j < codeSessionItems.size(); j++) {
						String codeValue = codeSessionItems.get(j).getCodeValue();
						if (codeValue.equalsIgnoreCase(filterMovieTypeNo)) {
							movieTypeResponseMap.put(codeValue, true);
						} else {
							movieTypeResponseMap.put(codeValue, false);
						}
					}
				}
			}
			responseMap.put("key_cinemas", cinemaItems);
			responseMap.put("key_movie_types", movieTypeResponseMap);
			ResponseData responseData = new ResponseData();
			responseData.setData(responseMap);
			liveData.postValue(new Resource<>(-1000, responseData));
		});
	}
}
