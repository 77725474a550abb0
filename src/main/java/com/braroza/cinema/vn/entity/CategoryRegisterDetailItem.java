/*
 * Parses a registration category's id, name, banner URL, video id and form title from JSON; every
 * getter returns an empty string in place of null, as after the no-argument constructor.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryRegisterDetailItem implements Serializable {
    String categoryId;
    String name;
    String bannerUrl;
    String videoId;
    String formTitle;
    public CategoryRegisterDetailItem(){}
    public CategoryRegisterDetailItem(JSONObject jsonObject){
        // The JSON keys differ from the field names: the id comes from cat_register_id and the
        // video id from youtube_id.
        categoryId = jsonObject.optString("cat_register_id");
        name = jsonObject.optString("name");
        bannerUrl = jsonObject.optString("banner_url");
        videoId = jsonObject.optString("youtube_id");
        formTitle = jsonObject.optString("form_title");
        formTitle = jsonObject.optString("form_title");
    }

    public String getBannerUrl() {
        return bannerUrl==null?"":bannerUrl;
    }

    public String getCategoryId() {
        return categoryId==null?"":categoryId;
    }

    public String getFormTitle() {
        return formTitle==null?"":formTitle;
    }

    public String getName() {
        return name==null?"":name;
    }

    public String getVideoId() {
        return videoId==null?"":videoId;
    }
}
