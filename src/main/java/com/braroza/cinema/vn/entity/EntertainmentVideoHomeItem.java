/*
 * Groups a titled list of display entries into one home-screen section that is itself a display
 * entry. Title and list come in through setters. The title, list and count getters turn a null
 * field into an empty value, while visibility, image and date are taken from DisplayItemHelper
 * with this object passed in.
 */
package com.braroza.cinema.vn.entity;

import app.util.DisplayItem;
import app.util.DisplayItemHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class EntertainmentVideoHomeItem implements Serializable, DisplayItem {
    String title;
    ArrayList<DisplayItem> items;

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public boolean isVisible() {
        return DisplayItemHelper.isVisible(this);
    }

    @Override
    public String getImageUrl() {
        return DisplayItemHelper.getImageUrl(this);
    }

    @Override
    public String getDate() {
        return DisplayItemHelper.getDate(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<DisplayItem> items) {
        this.items = items;
    }

    public ArrayList<DisplayItem> getItems() {
        // Returns a new empty list when none is set, so anything added to that result is not kept
        // on this object until setItems is called.
        return items == null ? new ArrayList<>() : items;
    }
}
