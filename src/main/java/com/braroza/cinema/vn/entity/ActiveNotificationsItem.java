/*
 * Parses a notification's id, title and description from JSON with optLong and optString, so
 * missing keys give 0 or an empty string; only the title has a getter.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ActiveNotificationsItem implements Serializable {
    long id;
    String title;
    String description;

    public ActiveNotificationsItem(){}

    public ActiveNotificationsItem(JSONObject jsonObject){
        id = jsonObject.optLong("id");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
    }

    public String getTitle() {
        return title==null?"":title;
    }
}
