/*
 * Parses one cine entry's id, title, image and link from cine_-prefixed JSON keys and presents it
 * as a DisplayItem. The title and image come from its own fields, while the subtitle, featured
 * flag and item count are delegated to DisplayItemHelper.
 */
package com.braroza.cinema.vn.entity;

import app.util.DisplayItem;
import app.util.DisplayItemHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class CineItem implements Serializable, DisplayItem {
    String id;
    String title;
    String imageUrl;
    String source;

    public CineItem() {

    }

    public CineItem(JSONObject jsonObject) {
        id = jsonObject.optString("cine_id");
        title = jsonObject.optString("cine_title");
        imageUrl = jsonObject.optString("cine_image");
        source = jsonObject.optString("cine_url");
    }

    /**
     * The link comes from the cine_url key; it is an empty string when null.
     */
    public String getSource() {
        return source == null ? "" : source;
    }

    @Override
    public String getSubtitle() {
        return DisplayItemHelper.getSubtitle(this);
    }

    @Override
    public boolean isFeatured() {
        return DisplayItemHelper.isFeatured(this);
    }

    @Override
    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    @Override
    public int getViewType() {
        // Shares view type 5 with CineHomeItem.
        return 5;
    }

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int getItemCount() {
        return DisplayItemHelper.getItemCount(this);
    }
}
