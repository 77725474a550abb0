/*
 * Holds one notification's id, title, content, date, type and icon as read from JSON, with getters
 * that return an empty string in place of null.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonNotificationsItem implements Serializable {
    String id;
    String title;
    String content;
    String date;
    String type;
    String icon;

    public CommonNotificationsItem() {
    }

    public CommonNotificationsItem(JSONObject object) {
        // Each optString gives an empty string for a missing key, so no field is null after this
        // constructor; nulls come only from the no-arg constructor.
        id = object.optString("id");
        title = object.optString("title");
        content = object.optString("content");
        date = object.optString("date");
        type = object.optString("type");
        icon = object.optString("icon");
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }
}
