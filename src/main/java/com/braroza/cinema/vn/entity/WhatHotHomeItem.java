/*
 * Groups a title with a list of child display items as one section, hands display text,
 * description and expandability to DisplayItemHelper, and always reports view type 3.
 */
package com.braroza.cinema.vn.entity;

import app.util.DisplayItem;
import app.util.DisplayItemHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class WhatHotHomeItem implements Serializable, DisplayItem {


    String title;

    ArrayList<DisplayItem> items;


    public ArrayList<DisplayItem> getItems() {
        // When no list is set, this returns a fresh empty list, so items added to it are not kept;
        // setItems is the way to store a list.
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public String getDisplayText() {
        return DisplayItemHelper.getDisplayText(this);
    }

    @Override
    public boolean isExpandable() {
        return DisplayItemHelper.isExpandable(this);
    }

    public void setItems(ArrayList<DisplayItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String getDescription() {
        return DisplayItemHelper.getDescription(this);
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
