/*
 * A content item built from JSON, with text fields, an image list and a video list. The lists are
 * created with the object and only ever filled, so they are never null. getImages and getVideos
 * return those same lists, so callers that change them change the item. getValidVideos turns the
 * stored video links into YouTube IDs, and toJson writes id, the images, title, content, code and
 * both lists under the key names the constructor reads.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialCinemaItem implements Serializable {

    String id, title, imageSmall, image, content, code;
    String detailImage;
    ArrayList<String> images = new ArrayList<>(), videos = new ArrayList<>();

    public SpecialCinemaItem() {

    }

    public ArrayList<String> getValidVideos() {
        ArrayList<String> list = new ArrayList<>();
        // Each link goes through AppUtils.extractYoutubeId and is kept only when an ID comes back.
        // The result holds IDs rather than links and may be shorter than videos.
        for (String video : videos) {
            String code = AppUtils.extractYoutubeId(video);
            if (!TextUtils.isEmpty(code)) {
                list.add(code);
            }
        }

        return list;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", getId());
            obj.put("small_image", getImageSmall());
            obj.put("main_image", getImage());
            obj.put("code", getCode());
            obj.put("title", getTitle());
            obj.put("content", getContent());

            JSONArray images = new JSONArray();
            for (int i = 0; i < getImages().size(); i++) {
                images.put(getImages().get(i));
            }
            obj.put("images", images);

            JSONArray videos = new JSONArray();
            for (int i = 0; i < getVideos().size(); i++) {
                videos.put(getVideos().get(i));
            }
            obj.put("videos", videos);
        } catch (Exception ignore) {

        }

        return obj;
    }

    public SpecialCinemaItem(JSONObject obj) {
        this.id = obj.optString("id");
        this.imageSmall = obj.optString("small_image");
        this.image = obj.optString("main_image");
        this.code = obj.optString("code");
        this.title = obj.optString("title");
        this.detailImage = obj.optString("detail_image");
        this.content = obj.optString("content");

        try {
            // A missing or non-array "images" key throws into the catch and leaves the list empty.
            // If one element fails, the elements added before it stay.
            JSONArray images = obj.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                this.images.add(images.getString(j));
            }
        } catch (Exception ignore) {}

        try {
            // Same handling as the image list: a missing "videos" array leaves the video list
            // empty.
            JSONArray videos = obj.getJSONArray("videos");
            for (int j = 0; j < videos.length(); j++) {
                this.videos.add(videos.getString(j));
            }
        } catch (Exception ignore) {}
    }

    public String getCode() {
        return code != null ? code : "";
    }

    public String getContent() {
        return content != null ? content : "";
    }

    public String getDetailImage() {
        return detailImage != null ? detailImage : "";
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getImage() {
        return image != null ? image : "";
    }

    public String getImageSmall() {
        return imageSmall != null ? imageSmall : "";
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void setId(String id) {
        this.id = id;
    }
}
