/*
 * Carries one home-screen category entry read from JSON and exposes it through CategoryItemLike.
 * Every string getter turns a null field, as left by the no-argument constructor, into an empty
 * string.
 */
package com.braroza.cinema.vn.entity;

import app.util.CategoryItemLike;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeCategoryItem implements Serializable, CategoryItemLike {
    String categoryId;
    String logoUrl;
    String name;
    String type;
    String entityId;
    String linkUrl;
    boolean isBanner;

    public HomeCategoryItem() {
    }

    public HomeCategoryItem(JSONObject jsonObject) {
        this.categoryId = jsonObject.optString("category_id");
        this.logoUrl = jsonObject.optString("logo_url");
        this.name = jsonObject.optString("name");
        this.type = jsonObject.optString("type");
        this.entityId = jsonObject.optString("entity_id");
        this.linkUrl = jsonObject.optString("url");
        // Only the string "1" sets the flag: a JSON 1 or "1" gives true, while true, "true" or a
        // missing key give false.
        this.isBanner = jsonObject.optString("is_banner").equals("1");
    }

    @Override
    public String getType() {
        return type == null ? "" : type;
    }

    public String getLogoUrl() {
        return logoUrl == null ? "" : logoUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isBanner() {
        return isBanner;
    }

    @Override
    public String getEntityId() {
        return entityId == null ? "" : entityId;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }
}
