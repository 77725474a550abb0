/*
 * Groups display items under a title as one section; the subtitle, featured flag and image URL
 * come from DisplayItemHelper, while the title and item count come from its own fields. Callers
 * set the items; nothing is parsed here.
 */
package com.braroza.cinema.vn.entity;

import app.util.DisplayItem;
import app.util.DisplayItemHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class CineHomeItem implements Serializable, DisplayItem {
    String title;
    ArrayList<DisplayItem> items;

    public CineHomeItem(){

    }

    public ArrayList<DisplayItem> getItems() {
        return items==null?new ArrayList<>():items;
    }

    public void setItems(ArrayList<DisplayItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title==null?"":title;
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
        return DisplayItemHelper.getImageUrl(this);
    }

    @Override
    public int getViewType() {
        // A fixed view type of 5, the same value CineItem returns.
        return 5;
    }

    @Override
    public int getItemCount() {
        // Counts the held items, giving 0 before setItems is called.
        return items==null?0:items.size();
    }
}
