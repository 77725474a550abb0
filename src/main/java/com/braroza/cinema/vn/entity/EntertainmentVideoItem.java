/*
 * Holds one entertainment video and the entity it links to, either parsed from a JSON object or
 * left empty by the no-argument constructor. Every string getter turns a null field into an empty
 * string, and the CategoryItemLike methods reuse the entity getters, so callers never receive
 * null. The nested DiffUtil callback lets a RecyclerView adapter pair entries by video id and
 * rebind only those whose shown fields changed.
 */
package com.braroza.cinema.vn.entity;

import app.util.CategoryItemLike;
import app.util.DisplayItem;
import app.util.DisplayItemHelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class EntertainmentVideoItem implements Serializable, DisplayItem, CategoryItemLike, Cloneable {
    String videoId;
    String title;
    String description;
    String youtubeId;
    String imageUrl;
    String date;

    String entityType;
    String entityId;
    String entityTitle;
    String entityDescription;
    String entityPoster;
    String entityLink;

    public EntertainmentVideoItem() {

    }

    /**
     * optString yields an empty string for a missing key, so every field set here is non-null. No
     * key fills date, so getDate returns an empty string for parsed items.
     */
    public EntertainmentVideoItem(JSONObject object) {
        videoId = object.optString("video_id");
        title = object.optString("video_title");
        description = object.optString("video_short_description");
        imageUrl = object.optString("video_thumb_url");
        youtubeId = object.optString("youtube_id");

        entityType = object.optString("entity_type");
        entityPoster = object.optString("entity_poster");
        entityTitle = object.optString("entity_title");
        entityDescription = object.optString("entity_short_description");
        entityId = object.optString("entity_id");
        entityLink = object.optString("entity_link");

    }


    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public String getCategoryId() {
        return entityId == null ? "" : entityId;
    }

    @Override
    public String getCategory() {
        return getEntityType();
    }

    @Override
    public String getLink() {
        return getEntityLink();
    }

    @Override
    public String getImageUrl() {
        // without a thumbnail, fall back to the YouTube preview image
        if (imageUrl == null || imageUrl.isEmpty()) {
            // For example, a youtubeId of abc123 with no thumbnail yields the preview image path
            // for abc123, while a non-empty imageUrl is returned unchanged.
            return String.format("https://img.youtube.com/vi/%s/0.jpg", youtubeId);
        }
        return imageUrl;
    }

    @Override
    public String getDate() {
        return date == null ? "" : date;
    }

    @Override
    public boolean isVisible() {
        // Always visible, unlike EntertainmentVideoHomeItem, which asks DisplayItemHelper.
        return true;
    }

    @Override
    public int getItemCount() {
        return DisplayItemHelper.getItemCount(this);
    }

    public String getVideoId() {
        return videoId == null ? "" : videoId;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getYoutubeId() {
        return youtubeId == null ? "" : youtubeId;
    }

    public String getEntityDescription() {
        return entityDescription == null ? "" : entityDescription;
    }

    public String getEntityLink() {
        return entityLink == null ? "" : entityLink;
    }

    public String getEntityPoster() {
        return entityPoster == null ? "" : entityPoster;
    }

    public String getEntityTitle() {
        return entityTitle == null ? "" : entityTitle;
    }

    public String getEntityType() {
        return entityType == null ? "" : entityType;
    }

    /**
     * RecyclerView's DiffUtil first calls areItemsTheSame to pair old and new entries, then calls
     * areContentsTheSame on each matched pair to decide whether it must be rebound.
     */
    public static class EntertainmentVideoDiffCallback extends DiffUtil.ItemCallback<EntertainmentVideoItem> {
        @Override
        public boolean areItemsTheSame(@NonNull EntertainmentVideoItem oldItem, @NonNull EntertainmentVideoItem newItem) {
            // Identity is the video id compared without regard to case, so ABC and abc count as
            // the same entry, and two items with empty ids also match.
            return oldItem.getVideoId().equalsIgnoreCase(newItem.getVideoId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull EntertainmentVideoItem oldItem, @NonNull EntertainmentVideoItem newItem) {
            // Compares each displayed text field ignoring case. The image URL is compared after
            // its fallback is applied, so a missing thumbnail and an equal explicit preview path
            // count as unchanged. Neither date nor videoId is part of this check.
            return oldItem.getTitle().equalsIgnoreCase(newItem.getTitle())
                    && oldItem.getImageUrl().equalsIgnoreCase(newItem.getImageUrl())
                    && oldItem.getDescription().equalsIgnoreCase(newItem.getDescription())
                    && oldItem.getYoutubeId().equalsIgnoreCase(newItem.getYoutubeId())
                    && oldItem.getEntityType().equalsIgnoreCase(newItem.getEntityType())
                    && oldItem.getCategoryId().equalsIgnoreCase(newItem.getCategoryId())
                    && oldItem.getEntityPoster().equalsIgnoreCase(newItem.getEntityPoster())
                    && oldItem.getEntityTitle().equalsIgnoreCase(newItem.getEntityTitle())
                    && oldItem.getEntityDescription().equalsIgnoreCase(newItem.getEntityDescription())
                    && oldItem.getEntityLink().equalsIgnoreCase(newItem.getEntityLink());

        }
    }

}
