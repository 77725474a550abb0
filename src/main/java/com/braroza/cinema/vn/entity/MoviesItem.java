/*
 * Holds one movie parsed from a JSON object and can write itself back to a JSON object with the
 * same keys, so an item can be passed as JSON and rebuilt through the JSON constructor. Nested
 * "languages" entries become CodeSessionItem objects on read and are written back with each
 * entry's toJson. Most string getters turn null into an empty string, which matters for items made
 * by the no-argument constructor, whose object fields all start null.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesItem implements Serializable {
    String moviesId;
    String name;
    String sku;
    String imageUrl;
    String releaseDate;
    String comingStatus;
    int comingStatusId;
    String iconUrl;
    String codes;
    String description;
    int rating;
    String genre;
    String trailer;
    String ratingCode;
    boolean isBookable;
    boolean isLike;
    int numLike;
    String director;
    String language;
    int duration;
    String actress;
    String sharingUrl;
    String icEventUrl;
    /**
     * Starts empty and is only appended to by the JSON constructor; the getter hands out this same
     * list.
     */
    ArrayList<CodeSessionItem> codeSessionItems = new ArrayList<>();
    int position;
    String showingDate;
    String trailerThumb;

    public MoviesItem() {
    }

    /**
     * Writes the keys the JSON constructor reads; like state and like count are not written.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // An exception while building skips the remaining puts through the empty catch, so the
        // caller gets the keys written up to that point rather than an error.
        try {
            jsonObject.put("id",getMoviesId());
            jsonObject.put("name",getName());
            jsonObject.put("sku",getSku());
            jsonObject.put("thumbnail",getImageUrl());
            jsonObject.put("release_date",getReleaseDate());
            jsonObject.put("category",getComingStatus());
            jsonObject.put("category_id",getComingStatusId());
            jsonObject.put("rating_icon",getIconUrl());
            jsonObject.put("codes",getCodes());
            jsonObject.put("full_description",getDescription());
            // There is no getter for rating, so the raw int field is written under the key the
            // constructor reads it from.
            jsonObject.put("review_percent",rating);
            jsonObject.put("genre",getGenre());
            // The stored trailer string, or an empty string when it is null or empty, is written
            // rather than getTrailerUrl's result, so rereading keeps the same stored value.
            jsonObject.put("movie_trailer",TextUtils.isEmpty(trailer)?"":trailer);
            jsonObject.put("movie_director",getDirector());
            jsonObject.put("movie_language",getLanguage());
            jsonObject.put("movie_endtime",getDuration());
            jsonObject.put("movie_actress",getActress());
            jsonObject.put("rating_code",getRatingCode());
            // Written as a JSON boolean so optBoolean in the constructor reads it back unchanged.
            jsonObject.put("is_booking",isBookable());
            jsonObject.put("url",getSharingUrl());
            jsonObject.put("movie_event",getIcEventUrl());
            jsonObject.put("position",getPosition());
            jsonObject.put("showing_date",getShowingDate());
            jsonObject.put("poster",getTrailerThumb());
            JSONArray codeArray = new JSONArray();
            // Code sessions are written in list order, so rereading rebuilds the list in the same
            // order.
            for(int i = 0;i<codeSessionItems.size();i++)
            {
                codeArray.put(codeSessionItems.get(i).toJson());
            }
            jsonObject.put("languages",codeArray);
        } catch (Exception ex) {
        }

        return jsonObject;
    }

    /**
     * Every scalar key is optional: a missing string becomes empty, and a missing number or
     * boolean becomes 0 or false.
     */
    public MoviesItem(JSONObject jsonObject) {
        this.moviesId = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        this.sku = jsonObject.optString("sku");
        this.imageUrl = jsonObject.optString("thumbnail");
        this.releaseDate = jsonObject.optString("release_date");
        this.comingStatus = jsonObject.optString("category");
        this.comingStatusId = jsonObject.optInt("category_id");
        this.iconUrl = jsonObject.optString("rating_icon");
        this.codes = jsonObject.optString("codes");
        this.description = jsonObject.optString("full_description");
        this.rating = jsonObject.optInt("review_percent");
        this.genre = jsonObject.optString("genre");
        this.trailer = jsonObject.optString("movie_trailer");
        this.ratingCode = jsonObject.optString("rating_code");
        this.isBookable = jsonObject.optBoolean("is_booking");
        this.director = jsonObject.optString("movie_director");
        this.language = jsonObject.optString("movie_language");
        this.duration = jsonObject.optInt("movie_endtime");
        this.actress = jsonObject.optString("movie_actress");
        this.sharingUrl = jsonObject.optString("url");
        this.icEventUrl = jsonObject.optString("movie_event");
        this.position = jsonObject.optInt("position");
        this.showingDate = jsonObject.optString("showing_date");
        this.trailerThumb = jsonObject.optString("poster");
        // A missing "languages" key leaves the list empty; a bad entry ends the loop in the empty
        // catch and keeps only the entries before it.
        try {
            JSONArray languageArr = jsonObject.getJSONArray("languages");
            for (int i = 0; i < languageArr.length(); i++) {
                CodeSessionItem codeSessionItem = new CodeSessionItem(languageArr.getJSONObject(i));
                this.codeSessionItems.add(codeSessionItem);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Like state and like count are set only through these setters, because the JSON constructor
     * reads no key for them.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public void setMoviesId(String moviesId) {
        this.moviesId = moviesId;
    }

    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    /**
     * Replaces the value read from "position"; toJsonObject writes whatever value is current.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getActress() {
        return actress == null ? "" : actress;
    }

    public ArrayList<CodeSessionItem> getCodeSessionItems() {
        return codeSessionItems;
    }

    public String getCodes() {
        return codes == null ? "" : codes;
    }

    public String getComingStatus() {
        return comingStatus == null ? "" : comingStatus;
    }

    public int getComingStatusId() {
        return comingStatusId;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDirector() {
        return director == null ? "" : director;
    }


    public int getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre == null ? "" : genre;
    }

    /**
     * Unlike most getters here, this returns the field as it is, so it can be null when the
     * no-argument constructor was used.
     */
    public String getIcEventUrl() {
        return icEventUrl;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public String getMoviesId() {
        return moviesId == null ? "" : moviesId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getNumLike() {
        return numLike;
    }

    public int getPosition() {
        return position;
    }

    public String getRatingCode() {
        return ratingCode == null ? "" : ratingCode;
    }

    public String getReleaseDate() {
        return releaseDate == null ? "" : releaseDate;
    }

    public String getSharingUrl() {
        return sharingUrl == null ? "" : sharingUrl;
    }

    public String getShowingDate() {
        return showingDate == null ? "" : showingDate;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    /**
     * Returns AppUtils.extractYoutubeId applied to the stored trailer, not the stored string
     * itself.
     */
    public String getTrailerUrl() {
        return AppUtils.extractYoutubeId(trailer);
    }

    public String getTrailerThumb() {
        return trailerThumb == null ? "" : trailerThumb;
    }

    public boolean isBookable() {
        return isBookable;
    }

    public boolean isLike() {
        return isLike;
    }

}
