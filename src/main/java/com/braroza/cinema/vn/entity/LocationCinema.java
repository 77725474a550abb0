/*
 * Groups the cinemas of one location, parsed from a JSON object's "cinemas" array, and keeps a map
 * from cinema id to TRUE beside the list so hasCinema can answer without scanning. As a
 * DifferentItem it lets a list differ match locations by name. The differ treats two matched
 * locations as unchanged when their cinema count and any-new-cinema flag agree.
 */
package com.braroza.cinema.vn.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationCinema extends DifferentItem {
    String locationName;
    ArrayList<CinemaItem> cinemaItems = new ArrayList<>();
    HashMap<String, Boolean> containCinemaHashMap = new HashMap<>();
    String citiId;


    public LocationCinema() {
        super();
    }


    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        if (item1 instanceof LocationCinema && item2 instanceof LocationCinema)
            return ((LocationCinema) item1).getLocationName().equalsIgnoreCase(((LocationCinema) item2).getLocationName());
        return false;
    }

    @Override
    public boolean areContentsTheSame(Object item1, Object item2) {

        // Content sameness ignores names and the cinemas themselves: two locations with three
        // cinemas each, both holding a new one, count as the same, and a null list on either side
        // gives false.
        if (item1 instanceof LocationCinema && item2 instanceof LocationCinema) {
            LocationCinema item1Location = (LocationCinema) item1;
            if (item1Location.getCinemaItems() != null) {
                LocationCinema item2Location = (LocationCinema) item2;
                if (item2Location.getCinemaItems() != null && item1Location.getCinemaItems().size() == item2Location.getCinemaItems().size()
                        && item1Location.hasActiveCinema() == item2Location.hasActiveCinema())
                    return true;
            }
        }
        return false;
    }

    /**
     * Answers only from the map filled by the JSON constructor, so a list given through
     * setCinemaItems is not consulted; a null or empty id gives false.
     */
    public boolean hasCinema(String cinemaId) {
        if (!TextUtils.isEmpty(cinemaId)) {
            return Boolean.TRUE.equals(containCinemaHashMap.get(cinemaId));
        } else {
            return false;
        }
    }

    /**
     * True as soon as any cinema reports isNew(); a null or empty list gives false.
     */
    public boolean hasActiveCinema() {
        if (cinemaItems != null && cinemaItems.size() > 0) {
            for (int i = 0; i < getCinemaItems().size(); i++) {
                if (cinemaItems.get(i).isNew()) return true;
            }
        }
        return false;

    }

    public LocationCinema(JSONObject jsonObject) {
        locationName = jsonObject.optString("name");
        citiId = jsonObject.optString("city_id");
        // A missing "cinemas" key or a bad entry throws into the empty catch, keeping the cinemas
        // parsed before it and leaving the rest out.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("cinemas");
            for (int i = 0; i < jsonArray.length(); i++) {
                CinemaItem cinemaItem = new CinemaItem(jsonArray.getJSONObject(i));
                this.cinemaItems.add(cinemaItem);
                containCinemaHashMap.put(cinemaItem.getCinemaId(), Boolean.TRUE);
            }
        } catch (Exception e) {

        }

    }

    public ArrayList<CinemaItem> getCinemaItems() {
        return cinemaItems;
    }

    public String getCitiId() {
        return citiId == null ? "" : citiId;
    }

    public String getLocationName() {
        return locationName == null ? "" : locationName;
    }

    public void setCinemaItems(ArrayList<CinemaItem> cinemaItems) {
        this.cinemaItems = cinemaItems;
    }

    public void setCitiId(String citiId) {
        this.citiId = citiId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public String toString() {
        return getLocationName();
    }
}
