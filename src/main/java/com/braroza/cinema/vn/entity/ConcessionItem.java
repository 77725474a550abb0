/*
 * Holds a concession banner and its list of combos, parsed from a JSON object with banner and
 * concession keys.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConcessionItem implements Serializable {
    String banner;
    ArrayList<ComboItem> comboItems = new ArrayList<>();

    public ConcessionItem() {
    }

    public ConcessionItem(JSONObject data) {
        try {
            // The banner is read before the array, so it is kept when concession is missing; a bad
            // combo entry stops the loop but keeps the combos read before it.
            banner = data.optString("banner");
            JSONArray concession = data.getJSONArray("concession");
            for (int i = 0; i < concession.length(); i++) {
                comboItems.add(new ComboItem(concession.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
    }

    public String getBanner() {
        return banner == null ? "" : banner;
    }

    public ArrayList<ComboItem> getComboItems() {
        return comboItems == null ? new ArrayList<>() : comboItems;
    }
}
