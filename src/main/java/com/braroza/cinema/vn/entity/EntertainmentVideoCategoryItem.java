/*
 * Holds a video category's id and name, read from the category_id and category_name JSON keys,
 * with getters that return an empty string in place of null.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class EntertainmentVideoCategoryItem implements Serializable {
    String categoryId;
    String name;

    public EntertainmentVideoCategoryItem() {
    }

    public EntertainmentVideoCategoryItem(JSONObject object) {
        categoryId = object.optString("category_id");
        name = object.optString("category_name");
    }

    public String getCategoryId() {
        return categoryId == null ? "" : categoryId;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
