/*
 * Holds one label and integer value pair from JSON. toString returns the label, so anything that
 * shows items by their toString displays the label text.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ProvinceDistrictItem implements Serializable {
   String label;
   int value;

   public ProvinceDistrictItem() {

   }

   public ProvinceDistrictItem(JSONObject object) {
       // A missing "value" reads as 0.
       value = object.optInt("value");
       label = object.optString("label");
   }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
