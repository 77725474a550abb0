/*
 * Holds one news or offer entry read from a JSON object, including lists of image URLs and video
 * URLs. It presents its title and thumbnail through DisplayItem with a fixed item type of 3.
 */
package com.braroza.cinema.vn.entity;

import app.util.DisplayItem;
import app.util.AppUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsOffersItem implements Serializable, DisplayItem {
    String newsOfferId;
    String title;
    String description;
    String thumbUrl;
    String content;
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> videoUrls = new ArrayList<>();
    String sharingUrl;

    public NewsOffersItem() {
    }

    public NewsOffersItem(JSONObject jsonObject) {
        this.newsOfferId = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
        this.thumbUrl = jsonObject.optString("thumbnail");
        this.content = jsonObject.optString("content");
        this.description = jsonObject.optString("short_description");
        this.sharingUrl = jsonObject.optString("url");
        // Images and videos are parsed in separate try blocks, so a missing or malformed "images"
        // array does not stop "videos" from being read; within one array, a failing element keeps
        // the entries before it.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.imageUrls.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {

        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("videos");
            for (int i = 0; i < jsonArray.length(); i++) {

                this.videoUrls.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Builds a fresh list on each call by passing every stored URL through
     * AppUtils.extractYoutubeId and keeping only non-empty results. With three stored URLs of
     * which one yields an empty id, for example, the caller gets two entries.
     */
    public ArrayList<String> getVideoUrls() {
        ArrayList<String> result = new ArrayList<>();
        for (String url : videoUrls
        ) {
            String id = AppUtils.extractYoutubeId(url);
            if (!TextUtils.isEmpty(id)) result.add(id);
        }
        return result;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this item.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getNewsOfferId() {
        return newsOfferId == null ? "" : newsOfferId;
    }

    public String getSharingUrl() {
        return sharingUrl == null ? "" : sharingUrl;
    }

    public String getThumbnailUrl() {
        return thumbUrl == null ? "" : thumbUrl;
    }


    public void setNewsOfferId(String newsOfferId) {
        this.newsOfferId = newsOfferId;
    }

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public String getThumbUrl() {
        return getThumbnailUrl();
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
