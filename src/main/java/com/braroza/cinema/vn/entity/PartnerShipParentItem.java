/*
 * Parses a named group of partnership offers together with its nested item list.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerShipParentItem implements Serializable {
	ArrayList<PartnerShipItem> items;
	String id, name;

	public PartnerShipParentItem() {
	}

	/**
	 * If "items" is missing or not an array, getJSONArray throws before the list is created, so
	 * items stays null and getItems returns an empty list. If one element is not an object, the
	 * list keeps the elements parsed before it.
	 */
	public PartnerShipParentItem(JSONObject object) {
		name = object.optString("name");
		id = object.optString("id");

		try {
			JSONArray array = object.getJSONArray("items");
			items = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				items.add(new PartnerShipItem(array.getJSONObject(i)));
			}
		} catch (JSONException ignored) {
		}
	}

    public ArrayList<PartnerShipItem> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
