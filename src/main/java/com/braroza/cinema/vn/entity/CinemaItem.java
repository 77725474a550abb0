/*
 * Models one cinema parsed from JSON, with its contact details, coordinates, special features,
 * images and per-language session lists, and writes itself back to JSON under the same keys. Its
 * natural order is distance from the current location in AppConfig. sortWithRecent combines that
 * order with the recent cinemas cached for the UserSession email and the preferred theater to
 * build a short list. isExpand and cinemaPreferRecent are view state set after parsing, neither
 * read from nor written to JSON.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.UserSession;

import android.text.TextUtils;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;
import com.braroza.cinema.vn.ui.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaItem implements Serializable, Comparable {
    String cinemaId;
    String name;
    String thumb;
    String address;
    String latitude;
    String longitude;
    String code;
    String city;
    String tel;
    String fax;
    String hotline;
    String early;
    int booking;
    /**
     * The expansion flag starts false and changes only through setExpand.
     */
    boolean isExpand;
    boolean isNew;

    String sharingUrl;

    /**
     * The three lists are created up front, so their getters never return null and the JSON
     * constructor adds to them directly.
     */
    ArrayList<SpecialCinemaItem> specialCinemaItems = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<CodeSessionItem> codeSessionItems = new ArrayList<>();

    /**
     * The default is 0; sortWithRecent sets 1 for a recent cinema and 2 for the preferred theater.
     */
    int cinemaPreferRecent;

    public CinemaItem() {

    }

    /**
     * Only the id and name are set; the other string getters return empty strings and the lists
     * stay empty.
     */
    public static CinemaItem create(String cinemaId, String name) {
        CinemaItem cinemaItem = new CinemaItem();
        cinemaItem.cinemaId = cinemaId;
        cinemaItem.name = name;
        return cinemaItem;
    }

    /**
     * Builds the list with the preferred theater first, then the other recent cinemas in cache
     * order, then the nearest remaining cinemas. Null or empty input returns an empty list.
     */
    public static ArrayList<CinemaItem> sortWithRecent(ArrayList<CinemaItem> newCinemaItems) {
        ArrayList<CinemaItem> currentCinema = new ArrayList<>();
        if (newCinemaItems != null && !newCinemaItems.isEmpty()) {
            ArrayList<RecentCinemaEntity> recentCinemaItems = (ArrayList) CacheDB.getInstance(MyApplication.getInstance()).getSessionCacheDao().getRecentCinemas(UserSession.getInstance().getEmail());
            String sortCinemaId = UserSession.getInstance().getPreferTheater();

            // If the preferred theater is not among the recent entries, a placeholder entity
            // holding only its id is appended so the matching loop below can still place it; this
            // id check is case-sensitive.
            if (!TextUtils.isEmpty(sortCinemaId)) {
                boolean isExist = false;
                for (int i = 0; i < recentCinemaItems.size(); i++) {
                    if (recentCinemaItems.get(i).cinemaId.equals(sortCinemaId)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    RecentCinemaEntity entity = new RecentCinemaEntity();
                    entity.cinemaId = sortCinemaId;
                    recentCinemaItems.add(entity);
                }
            }

            // Sorts the caller's list in place by distance, so the caller also sees the new order.
            Collections.sort(newCinemaItems);

            // For each recent entry in order, only the first cinema whose id matches ignoring case
            // is taken; recent ids with no match in the input are skipped.
            for (int i = 0; i < recentCinemaItems.size(); i++) {
                for (CinemaItem item : newCinemaItems) {
                    if (item.getCinemaId().equalsIgnoreCase(recentCinemaItems.get(i).cinemaId)) {
                        // The preferred theater goes to index 0 and is marked 2; any other recent
                        // match is appended and marked 1.
                        if (TextUtils.isEmpty(sortCinemaId) || !sortCinemaId.equals(item.getCinemaId())) {
                            item.setCinemaPreferRecent(1);
                            currentCinema.add(item);
                        } else {
                            item.setCinemaPreferRecent(2);
                            currentCinema.add(0, item);
                        }
                        break;
                    }
                }
            }
            // Adds the nearest cinemas not already present while the list holds 5 or fewer, so it
            // stops at 6 entries. For example, with a preferred theater and one other recent
            // match, four of the nearest are added. Recent matches are not capped, so 7 of them
            // leave 7 and nothing more is added.
            for (int i = 0; i < newCinemaItems.size(); i++) {
                if (currentCinema.size() <= 5) {
                    boolean isAdd = true;
                    for (CinemaItem item : currentCinema) {
                        if (item.getCinemaId().equalsIgnoreCase(newCinemaItems.get(i).getCinemaId())) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        currentCinema.add(newCinemaItems.get(i));
                    }
                } else {
                    break;
                }
            }
        }

        return currentCinema;

    }

    /**
     * Orders by distance in meters from the current location, computing both distances from the
     * string coordinates on every comparison. Any exception, including a ClassCastException for an
     * argument that is not a CinemaItem, makes the pair compare equal.
     */
    @Override
    public int compareTo(Object obj) {
        try {
            CinemaItem cinemaItem = (CinemaItem) obj;
            float myPosition = AppUtils.distanceInMeters(getLatitude(), getLongitude(), AppConfig.getCurrentLatitude(), AppConfig.getCurrentLongitude());
            float anotherPosition = AppUtils.distanceInMeters(cinemaItem.getLatitude(), cinemaItem.getLongitude(), AppConfig.getCurrentLatitude(), AppConfig.getCurrentLongitude());
            return Float.compare(myPosition, anotherPosition);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * optString turns missing string keys into empty strings; booking and is_new default to 0 and
     * false.
     */
    public CinemaItem(JSONObject jsonObject) {
        cinemaId = jsonObject.optString("id");
        name = jsonObject.optString("name");
        thumb = jsonObject.optString("thumbnail");
        address = jsonObject.optString("address");
        latitude = jsonObject.optString("latitude");
        longitude = jsonObject.optString("longitude");
        code = jsonObject.optString("code");
        city = jsonObject.optString("city");
        tel = jsonObject.optString("tel");
        fax = jsonObject.optString("fax");
        hotline = jsonObject.optString("hotline");
        early = jsonObject.optString("early");
        booking = jsonObject.optInt("booking");
        isNew = jsonObject.optBoolean("is_new");
        sharingUrl = jsonObject.optString("url");

        // Each array is read in its own try, so a missing or malformed array only leaves its own
        // list short; entries added before a failure stay.
        try {
            JSONArray specialArray = jsonObject.getJSONArray("specials");
            for (int i = 0; i < specialArray.length(); i++) {
                JSONObject temp = specialArray.getJSONObject(i);
                SpecialCinemaItem item = new SpecialCinemaItem(temp);
                specialCinemaItems.add(item);
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray useImageArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < useImageArray.length(); i++) {
                String temp = useImageArray.getString(i);
                images.add(temp);
            }
        } catch (Exception ignored) {

        }

        try {
            JSONArray codeArray = jsonObject.getJSONArray("languages");
            for (int i = 0; i < codeArray.length(); i++) {
                JSONObject temp = codeArray.getJSONObject(i);
                CodeSessionItem item = new CodeSessionItem(temp);
                codeSessionItems.add(item);
            }
        } catch (Exception ignored) {

        }
        // When code is empty, it falls back to the theater of the first session of the first
        // language; if there is no such session, the thrown exception is swallowed and code stays
        // empty.
        try {
            if (codeSessionItems != null && !codeSessionItems.isEmpty() && TextUtils.isEmpty(code)) {
                code = codeSessionItems.get(0).getSessionItems().get(0).getTheater();
            }

        } catch (Exception ignored) {
        }
    }


    /**
     * Writes the same keys the JSON constructor reads, through the getters, so null strings become
     * empty; isExpand and cinemaPreferRecent are not written. An exception midway returns the
     * object filled up to that point.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getCinemaId());
            jsonObject.put("name", getName());
            jsonObject.put("thumbnail", getThumb());
            jsonObject.put("address", getAddress());
            jsonObject.put("latitude", getLatitude());
            jsonObject.put("longitude", getLongitude());
            jsonObject.put("code", getCode());
            jsonObject.put("city", getCity());
            jsonObject.put("tel", getTel());
            jsonObject.put("fax", getFax());
            jsonObject.put("hotline", getHotline());
            jsonObject.put("early", getEarly());
            jsonObject.put("booking", getBooking());
            jsonObject.put("is_new", isNew());
            jsonObject.put("url", getSharingUrl());
            JSONArray specialArray = new JSONArray();
            for (int i = 0; i < getSpecialCinemaItems().size(); i++) {
                specialArray.put(getSpecialCinemaItems().get(i).toJson());
            }
            jsonObject.put("specials", specialArray);

            JSONArray useImageArray = new JSONArray();
            for (int i = 0; i < getImages().size(); i++) {
                useImageArray.put(getImages().get(i));
            }

            jsonObject.put("images", useImageArray);

            JSONArray codeArray = new JSONArray();
            for (int i = 0; i < getCodeSessionItems().size(); i++) {
                codeArray.put(getCodeSessionItems().get(i).toJson());
            }
            jsonObject.put("languages", codeArray);

        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    public String getSharingUrl() {
        return sharingUrl == null ? "" : sharingUrl;
    }

    /**
     * Returns the list itself, as getImages and getCodeSessionItems also do, so a caller's changes
     * alter this cinema.
     */
    public ArrayList<SpecialCinemaItem> getSpecialCinemaItems() {
        return specialCinemaItems;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public String getThumb() {
        return thumb == null ? "" : thumb;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaPreferRecent(int cinemaPreferRecent) {
        this.cinemaPreferRecent = cinemaPreferRecent;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public int getBooking() {
        return booking;
    }

    public String getCinemaId() {
        return cinemaId == null ? "" : cinemaId;
    }

    public int getCinemaPreferRecent() {
        return cinemaPreferRecent;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public ArrayList<CodeSessionItem> getCodeSessionItems() {
        return codeSessionItems;
    }

    public String getEarly() {
        return early == null ? "" : early;
    }

    public String getFax() {
        return fax == null ? "" : fax;
    }

    public String getHotline() {
        return hotline == null ? "" : hotline;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Yields the name alone, or an empty string when it is null.
     */
    @Override
    public String toString() {
        return getName();
    }
}
