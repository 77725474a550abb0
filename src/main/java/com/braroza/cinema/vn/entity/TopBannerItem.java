/*
 * Holds one top-banner entry read from a JSON object and exposes it through CategoryItemLike,
 * where the generic item id and link map onto the banner's id and url. The JSON constructor uses
 * optString, so missing keys become empty strings, and the getters also turn null fields left by
 * the no-arg constructor into "".
 */
package com.braroza.cinema.vn.entity;

import app.util.CategoryItemLike;

import java.io.Serializable;

import org.json.JSONObject;

public class TopBannerItem implements Serializable, CategoryItemLike {


    String id;
    String campaignId;
    String type;
    String image;
    String url;


    public TopBannerItem() {

    }

    public TopBannerItem(JSONObject object) {
        this.id = object.optString("id");
        this.campaignId = object.optString("campaign_id");
        this.type = object.optString("type");
        this.image = object.optString("image");
        this.url = object.optString("url");
    }

    @Override
    public String getType() {
        return type == null ? "" : type;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * getItemId and getLink go through getId and getUrl, so they follow the same null-to-empty
     * rule.
     */
    @Override
    public String getItemId() {
        return getId();
    }

    @Override
    public String getLink() {
        return getUrl();
    }
}
