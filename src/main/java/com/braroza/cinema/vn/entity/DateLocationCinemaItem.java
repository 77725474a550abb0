/*
 * Holds one date's cinemas grouped by location, parsed from JSON, and turns them into ordered
 * cinema lists for display. buildCinemaList picks a single location from the user's coordinates,
 * favourite city or recent cinemas, while filterCinemas takes one location by name or all of them;
 * both can keep only sessions with a given code. Both read the preferred theater from UserSession
 * and the user latitude from AppConfig, and both reorder the caller's recent-cinema list in place.
 * Each returns the preferred cinema first, then the recent ones, then the rest sorted by distance
 * or by Vietnamese name.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.UserSession;

import android.icu.text.Collator;
import android.os.Build;
import android.text.TextUtils;

import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateLocationCinemaItem implements Serializable {
    String date;
    ArrayList<LocationCinema> locationCinemas = new ArrayList<>();

    public DateLocationCinemaItem() {
    }

    public DateLocationCinemaItem(JSONObject data) {
        date = data.optString("date");
        try {
            // A missing locations array leaves locationCinemas empty; a bad entry stops the loop
            // but keeps the locations already read.
            JSONArray jsonArray = data.getJSONArray("locations");
            for (int i = 0; i < jsonArray.length(); i++) {
                LocationCinema item = new LocationCinema(jsonArray.getJSONObject(i));
                locationCinemas.add(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the list for one chosen location. Each cinema is rebuilt from its JSON; when code is
     * non-empty it is trimmed to the sessions matching that code and dropped if none match.
     * Cinemas on the recent list are pulled out, marked and placed ahead of the sorted rest, and
     * recent cinemas from other locations are added from those locations. With no locations the
     * result is empty.
     */
    public ArrayList<CinemaItem> buildCinemaList(String code, ArrayList<RecentCinemaEntity> recentCinemaEntities) {
        UserAccount userAccount = UserSession.getAccount();
        String cinemaId = userAccount.getPreferTheater();
        String favoriteCityId = userAccount.getFavRegionId();
        // A non-empty stored latitude switches both the choice of location and the final sort to
        // distance from the user.
        boolean useUserLocation = !TextUtils.isEmpty(AppConfig.getUserLatitude());

        HashMap<String, CinemaItem> cinemaItemMap = new HashMap<>();
        // A non-null list belongs to the caller, so the preferred cinema moved to its front below
        // stays there after this method returns.
        ArrayList<RecentCinemaEntity> mRecentCinemaEntities = recentCinemaEntities == null ? new ArrayList<>() : recentCinemaEntities;
        HashMap<String, CinemaItem> recentCinemaItems = new HashMap<>();
        RecentCinemaEntity cinemaEntity = null;
        // The preferred theater is moved to index 0 of the recent list, or added there as a new
        // entity when absent, so it is tried first for both location choice and recent marking.
        if (!TextUtils.isEmpty(cinemaId)) {
            for (int i = 0; i < mRecentCinemaEntities.size(); i++) {
                if (mRecentCinemaEntities.get(i).cinemaId.equals(cinemaId)) {
                    cinemaEntity = mRecentCinemaEntities.remove(i);
                    break;
                }
            }
            if (cinemaEntity == null) {
                cinemaEntity = new RecentCinemaEntity();
                cinemaEntity.cinemaId = cinemaId;
            }
            mRecentCinemaEntities.add(0, cinemaEntity);
        }
        LocationCinema mLocationCinema = null;
        if (useUserLocation) {
            if (!locationCinemas.isEmpty()) {
                // Distance decides the location even when a favourite city is set; favourite and
                // recent cinemas only count when there are no coordinates.
                mLocationCinema = findNearestLocation(AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
            }
        } else {
            // Without coordinates the order of choice is: the city matching favRegionId ignoring
            // case, then the location holding the first recent cinema, then the first location.
            if (!TextUtils.isEmpty(favoriteCityId)) {
                for (int i = 0; i < locationCinemas.size(); i++) {
                    if (locationCinemas.get(i).getCitiId().equalsIgnoreCase(favoriteCityId)) {
                        mLocationCinema = locationCinemas.get(i);
                        break;
                    }
                }
            }
            if (mLocationCinema == null && !mRecentCinemaEntities.isEmpty()) {
                // Index 0 is the preferred theater whenever one is set, because of the move above.
                RecentCinemaEntity notEmtpyCinemaEntity = mRecentCinemaEntities.get(0);
                for (int i = 0; i < locationCinemas.size(); i++) {
                    if (locationCinemas.get(i).hasCinema(notEmtpyCinemaEntity.cinemaId)) {
                        mLocationCinema = locationCinemas.get(i);
                        break;
                    }
                }
            }
            if (mLocationCinema == null && !locationCinemas.isEmpty()) {
                mLocationCinema = locationCinemas.get(0);
            }
        }
        if (mLocationCinema != null) {
            for (int i = 0; i < mLocationCinema.getCinemaItems().size(); i++) {
                // Each cinema is rebuilt from toJson, and the filtering below works on the rebuilt
                // item.
                CinemaItem cinemaItem = new CinemaItem(mLocationCinema.getCinemaItems().get(i).toJson());
                if (!TextUtils.isEmpty(code)) {
                    ArrayList<CodeSessionItem> sessionItems = cinemaItem.getCodeSessionItems();
                    // Stepping j back after a removal checks again the element that slid into slot
                    // j; with codes A, B, A and code a, the sessions A and A remain.
                    for (int j = 0; j < cinemaItem.getCodeSessionItems().size(); j++) {
                        if (!sessionItems.get(j).getCodeValue().equalsIgnoreCase(code)) {
                            sessionItems.remove(j);
                            j--;
                        }
                    }

                    if (!sessionItems.isEmpty()) {
                        // Keyed by cinema id, so an id repeated within the location keeps only the
                        // last item.
                        cinemaItemMap.put(cinemaItem.getCinemaId(), cinemaItem);
                    }
                } else {
                    cinemaItemMap.put(cinemaItem.getCinemaId(), cinemaItem);
                }
            }
            for (int i = 0; i < mRecentCinemaEntities.size(); i++) {
                // Removing it from the map keeps a recent cinema out of the sorted part, so it
                // appears only once.
                CinemaItem cinemaItem = cinemaItemMap.remove(mRecentCinemaEntities.get(i).cinemaId);
                if (cinemaItem != null) {
                    // 2 marks the preferred cinema, 1 a recent one
                    if (cinemaItem.getCinemaId().equals(cinemaId)) {
                        cinemaItem.setCinemaPreferRecent(2);
                    } else {
                        cinemaItem.setCinemaPreferRecent(1);
                    }
                    recentCinemaItems.put(cinemaItem.getCinemaId(), cinemaItem);
                } else {
                    // A recent cinema outside the chosen location is searched in the other
                    // locations.
                    for (int j = 0; j < locationCinemas.size(); j++) {
                        for (int k = 0; k < locationCinemas.get(j).getCinemaItems().size(); k++) {
                            // Checked against every cinema of every location, the chosen one
                            // included; a later match with the same id replaces the earlier one in
                            // recentCinemaItems.
                            if (mRecentCinemaEntities.get(i).cinemaId.equals(locationCinemas.get(j).getCinemaItems().get(k).getCinemaId())) {
                                CinemaItem cinemaItem2 = new CinemaItem(locationCinemas.get(j).getCinemaItems().get(k).toJson());
                                if (cinemaItem2.getCinemaId().equals(cinemaId)) {
                                    cinemaItem2.setCinemaPreferRecent(2);
                                } else {
                                    cinemaItem2.setCinemaPreferRecent(1);
                                }
                                // The same code filter as above applies, so a recent cinema from
                                // elsewhere is added only if it has a matching session.
                                if (!TextUtils.isEmpty(code)) {
                                    ArrayList<CodeSessionItem> sessionItems = cinemaItem2.getCodeSessionItems();
                                    for (int l = 0; l < sessionItems.size(); l++) {
                                        if (!sessionItems.get(l).getCodeValue().equalsIgnoreCase(code)) {
                                            sessionItems.remove(l);
                                            l--;
                                        }
                                    }
                                    if (!sessionItems.isEmpty()) {
                                        recentCinemaItems.put(cinemaItem2.getCinemaId(), cinemaItem2);
                                    }
                                } else {
                                    recentCinemaItems.put(cinemaItem2.getCinemaId(), cinemaItem2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // HashMap iteration gives no order; the sort below sets the order of this part.
        ArrayList<CinemaItem> mList = new ArrayList<>();
        Iterator<String> iterator = cinemaItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            mList.add(cinemaItemMap.get(iterator.next()));
        }
        if (useUserLocation) {
            Collections.sort(mList, (item1, item2) -> compareByDistanceToUser(item1, item2));
        } else {
            Collections.sort(mList, (item1, item2) -> compareByNameLocale(item1, item2));
        }
        // The preferred cinema is held back so it can go to the very front, after the other recent
        // ones are placed.
        CinemaItem favoriteCinemaItem = !TextUtils.isEmpty(cinemaId) ? recentCinemaItems.remove(cinemaId) : null;
        iterator = recentCinemaItems.keySet().iterator();
        while (iterator.hasNext()) {
            // Each recent cinema is inserted at index 0, so they end up ahead of the sorted
            // cinemas in reverse HashMap iteration order, not in the order of the recent list.
            mList.add(0, recentCinemaItems.get(iterator.next()));
        }
        if (favoriteCinemaItem != null) {
            // Example: preferred P, recent R1 and R2, and others X and Y give P first, then R1 and
            // R2 in either order, then X and Y sorted.
            mList.add(0, favoriteCinemaItem);
        }
        return mList;
    }

    /**
     * Compares names with a Vietnamese Collator on API 24 and above, where android.icu is
     * available; older versions, or a Collator failure, fall back to case-insensitive String
     * comparison.
     */
    public static int compareByNameLocale(CinemaItem item1, CinemaItem item2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Collator collator = Collator.getInstance(new Locale("vi"));
                return collator.compare(item1.getName(), item2.getName());
            } catch (Exception e) {
                return item1.getName().compareToIgnoreCase(item2.getName());
            }
        }
        return item1.getName().compareToIgnoreCase(item2.getName());
    }

    public static int compareByDistanceToUser(CinemaItem item1, CinemaItem item2) {
        // Both distances are worked out from the current AppConfig coordinates on every call, so a
        // sort computes two distances for each comparison.
        float distance1 = AppUtils.distanceInMeters(item1.getLatitude(), item1.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
        float distance2 = AppUtils.distanceInMeters(item2.getLatitude(), item2.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
        return Float.compare(distance1, distance2);
    }

    /**
     * Gives the same ordering as compareByNameLocale; filterCinemas uses this one.
     */
    public static int compareByNameVi(CinemaItem item1, CinemaItem item2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Collator collator = Collator.getInstance(new Locale("vi"));
                return collator.compare(item1.getName(), item2.getName());
            } catch (Exception e) {
                return item1.getName().compareToIgnoreCase(item2.getName());
            }
        }
        return item1.getName().compareToIgnoreCase(item2.getName());
    }

    /**
     * Gives the same ordering as compareByDistanceToUser; filterCinemas uses this one.
     */
    public static int compareByDistanceFromUser(CinemaItem item1, CinemaItem item2) {
        float distance1 = AppUtils.distanceInMeters(item1.getLatitude(), item1.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
        float distance2 = AppUtils.distanceInMeters(item2.getLatitude(), item2.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
        return Float.compare(distance1, distance2);
    }

    /**
     * Works like buildCinemaList, but takes the cinemas from the location whose name equals
     * location ignoring case, or from every location when location is empty. Cinemas are rebuilt
     * from JSON, trimmed to the sessions matching code and dropped when none remain. Recent and
     * preferred cinemas then move ahead of the rest, which is sorted by distance when a user
     * latitude is set and by Vietnamese name otherwise.
     */
    public ArrayList<CinemaItem> filterCinemas(String location, String code, ArrayList<RecentCinemaEntity> recentCinemaEntities) {
        ArrayList<CinemaItem> mTempArrayList = new ArrayList<>();
        ArrayList<RecentCinemaEntity> mRecentCinemaEntities = recentCinemaEntities == null ? new ArrayList<>() : recentCinemaEntities;
        HashMap<String, CinemaItem> mCinemaItems = new HashMap<>();
        HashMap<String, CinemaItem> recentCinemaItems = new HashMap<>();
        String cinemaId = UserSession.getAccount().getPreferTheater();
        // Applies the same preferred-theater move as buildCinemaList, again to the caller's own
        // list when one is given.
        if (!TextUtils.isEmpty(cinemaId)) {
            RecentCinemaEntity cinemaEntity = null;
            for (int i = 0; i < mRecentCinemaEntities.size(); i++) {
                if (mRecentCinemaEntities.get(i).cinemaId.equals(cinemaId)) {
                    cinemaEntity = mRecentCinemaEntities.remove(i);
                    break;
                }
            }
            if (cinemaEntity == null) {
                cinemaEntity = new RecentCinemaEntity();
                cinemaEntity.cinemaId = cinemaId;
                mRecentCinemaEntities.add(0, cinemaEntity);
            } else {
                mRecentCinemaEntities.add(0, cinemaEntity);
            }
        }
        // Only the first location with a matching name is used; no match gives an empty result.
        if (!TextUtils.isEmpty(location)) {
            for (int i = 0; i < locationCinemas.size(); i++) {
                if (locationCinemas.get(i).getLocationName().equalsIgnoreCase(location)) {
                    ArrayList<CinemaItem> cinemaItems = locationCinemas.get(i).getCinemaItems();
                    for (CinemaItem cinemaItem : cinemaItems) {
                        mTempArrayList.add(new CinemaItem(cinemaItem.toJson()));
                    }
                    break;
                }
            }
        } else {
            for (LocationCinema locationCinema : locationCinemas) {
                for (int i = 0; i < locationCinema.getCinemaItems().size(); i++) {
                    mTempArrayList.add(new CinemaItem(locationCinema.getCinemaItems().get(i).toJson()));
                }
            }
        }
        // Removing a cinema that has no matching session steps i back, so the next cinema, now in
        // slot i, is not skipped.
        for (int i = 0; i < mTempArrayList.size(); i++) {
            if (!TextUtils.isEmpty(code)) {
                CinemaItem item = mTempArrayList.get(i);
                ArrayList<CodeSessionItem> sessionItems = item.getCodeSessionItems();
                for (int j = 0; j < sessionItems.size(); j++) {
                    if (!sessionItems.get(j).getCodeValue().equalsIgnoreCase(code)) {
                        sessionItems.remove(j);
                        j--;
                    }
                }
                if (sessionItems.size() == 0) {
                    mTempArrayList.remove(i);
                    i--;
                } else {
                    mCinemaItems.put(item.getCinemaId(), item);
                }
            } else {
                // Without a code every cinema is kept; cinemas that share an id collapse to the
                // last one in the map.
                mCinemaItems.put(mTempArrayList.get(i).getCinemaId(), mTempArrayList.get(i));
            }
        }
        // When nothing is left after filtering, recent marking is skipped and the result is empty.
        if (mCinemaItems.size() > 0) {
            // Tìm xem, rạp chiếu nào có trong recent
            for (int i = 0; i < mRecentCinemaEntities.size(); i++) {
                CinemaItem cinemaItemFound = mCinemaItems.remove(mRecentCinemaEntities.get(i).cinemaId);
                if (cinemaItemFound != null) {
                    if (cinemaItemFound.getCinemaId().equals(cinemaId)) {
                        cinemaItemFound.setCinemaPreferRecent(2);
                    } else {
                        cinemaItemFound.setCinemaPreferRecent(1);
                    }
                    recentCinemaItems.put(cinemaItemFound.getCinemaId(), cinemaItemFound);
                    continue;
                }
                // Scans the filtered list when the id is no longer in the map; a match is marked
                // and, when a code is given, kept only if it still has a matching session.
                for (int j = 0; j < mTempArrayList.size(); j++) {
                    if (!mRecentCinemaEntities.get(i).cinemaId.equals(mTempArrayList.get(j).getCinemaId())) {
                        continue;
                    }
                    // Đây là rạp hiện tại, add vào list Recent
                    CinemaItem cinemaItem = mTempArrayList.get(j);
                    if (cinemaItem.getCinemaId().equals(cinemaId)) {
                        cinemaItem.setCinemaPreferRecent(2);
                    } else {
                        cinemaItem.setCinemaPreferRecent(1);
                    }
                    if (!TextUtils.isEmpty(code)) {
                        ArrayList<CodeSessionItem> sessionItems = cinemaItem.getCodeSessionItems();
                        for (int k = 0; k < sessionItems.size(); k++) {
                            if (!sessionItems.get(k).getCodeValue().equalsIgnoreCase(code)) {
                                sessionItems.remove(k);
                                k--;
                            }
                        }
                        if (sessionItems.size() > 0) {
                            recentCinemaItems.put(cinemaItem.getCinemaId(), cinemaItem);
                        }
                    } else {
                        recentCinemaItems.put(cinemaItem.getCinemaId(), cinemaItem);
                    }
                }
            }
        }
        ArrayList<CinemaItem> list = new ArrayList<>();
        Iterator<String> iterator = mCinemaItems.keySet().iterator();
        while (iterator.hasNext()) {
            list.add(mCinemaItems.get(iterator.next()));
        }
        // Sets the order of the non-recent part: nearest first when a latitude is stored,
        // otherwise by Vietnamese collation.
        if (!TextUtils.isEmpty(AppConfig.getUserLatitude())) {
            Collections.sort(list, (cinemaItem1, cinemaItem2) -> compareByDistanceFromUser(cinemaItem1, cinemaItem2));
        } else {
            Collections.sort(list, (cinemaItem1, cinemaItem2) -> compareByNameVi(cinemaItem1, cinemaItem2));
        }
        CinemaItem preferTheaterItem = !TextUtils.isEmpty(cinemaId) ? recentCinemaItems.remove(cinemaId) : null;
        Iterator<String> iter = recentCinemaItems.keySet().iterator();
        while (iter.hasNext()) {
            // As in buildCinemaList, recent cinemas go in front in reverse HashMap order, and the
            // preferred one ends up at index 0.
            list.add(0, recentCinemaItems.get(iter.next()));
        }
        if (preferTheaterItem != null) {
            list.add(0, preferTheaterItem);
        }
        return list;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    /**
     * Picks the location whose closest cinema is nearest to the given coordinates, passing the
     * coordinates to AppUtils.distanceInMeters as strings.
     */
    public LocationCinema findNearestLocation(String currentLatitude, String currentLongitude) {
        if (locationCinemas == null || locationCinemas.isEmpty()) return null;
        int minLocationIndex = 0;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < locationCinemas.size(); i++) {
            LocationCinema locationCinema = locationCinemas.get(i);
            // A location with no cinemas keeps Float.MAX_VALUE and so never wins over one with a
            // measured distance.
            float minDistance = Float.MAX_VALUE;
            for (int j = 0; j < locationCinema.getCinemaItems().size(); j++) {
                CinemaItem item = locationCinema.cinemaItems.get(j);
                minDistance = Math.min(minDistance, AppUtils.distanceInMeters(currentLatitude, currentLongitude, item.getLatitude(), item.getLongitude()));
            }
            // Strict less-than keeps the earlier location on a tie; for example, nearest cinemas
            // at 800 m and 800 m choose the first location.
            if (minDistance < distance) {
                distance = minDistance;
                minLocationIndex = i;
            }
        }
        // Index 0 is returned when no location beat Float.MAX_VALUE, as when every location is
        // empty.
        return locationCinemas.get(minLocationIndex);
    }

    public ArrayList<LocationCinema> getLocationCinemas() {
        return locationCinemas;
    }
}
