/*
 * A promotion banner on a ticket detail. The TopBannerItem constructor reads its own fields from
 * the same JSON, and then title and description are added.
 */
package com.braroza.cinema.vn.entity;

import org.json.JSONObject;

public class TicketDetailBannerItem extends TopBannerItem {

    String title, description;

    public TicketDetailBannerItem(JSONObject obj) {
        super(obj);

        title = obj.optString("title");
        description = obj.optString("description");
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }
}
