/*
 * Describes a product category parsed from JSON, along with its products, banners and a map of
 * product ids that callers fill in. Products and banners are attached later through setters. Their
 * getters return null until then, unlike the empty defaults used by most getters in this package.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductCategory implements Serializable {
    boolean isSelected;
    String categoryId, image, imageActived, name;
    /**
     * Created with the object. The getter returns this same map, so callers add to and read from
     * it in place.
     */
    HashMap<String, Boolean> productIdHashMap = new HashMap<>();
    ArrayList<ProductItem> productItems;
    ArrayList<TopBannerItem> bannerItems;

    public ProductCategory() {

    }

    public ProductCategory(JSONObject object) {
        categoryId = object.optString("id");
        name = object.optString("name");
        image = object.optString("icon");
        // The JSON "icon" goes to image, which has no getter, and "active_image" goes to
        // imageActived.
        imageActived = object.optString("active_image");
    }

    public ArrayList<TopBannerItem> getBannerItems() {
        // Null until setBannerItems is called.
        return bannerItems;
    }

    public String getCategoryId() {
        return categoryId == null ? "" : categoryId;
    }

    public String getImageActived() {
        return imageActived == null ? "" : imageActived;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public HashMap<String, Boolean> getProductIdHashMap() {
        return productIdHashMap;
    }

    public ArrayList<ProductItem> getProductItems() {
        return productItems;
    }

    public void setBannerItems(ArrayList<TopBannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setProductItems(ArrayList<ProductItem> productItems) {
        this.productItems = productItems;
    }
}
