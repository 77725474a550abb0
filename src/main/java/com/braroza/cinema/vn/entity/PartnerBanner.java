/*
 * Groups partner banners under a title for a payment-screen list that mixes item kinds through
 * PaymentListItem. The item type number separates this entry from the other kinds. The nested item
 * class parses one banner from JSON and supplies the comparison hooks that its DifferentItem base
 * requires. Every getter turns a null into an empty string or empty list, so the comparisons never
 * meet null.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class PartnerBanner implements Serializable, PaymentListItem {
    String title;
    ArrayList<PartnerBannerItem> bannerItems;

    public PartnerBanner() {

    }

    public PartnerBanner(String title, ArrayList<PartnerBannerItem> bannerItems) {
        this.title = title;
        this.bannerItems = bannerItems;
    }

    @Override
    public int getItemType() {
        // Fixed type tag for this list entry. PaymentMethodItem returns 6 and ProductItem returns
        // 9.
        return 12;
    }

    public ArrayList<PartnerBannerItem> getBannerItems() {
        return bannerItems == null ? new ArrayList<>() : bannerItems;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public static class PartnerBannerItem extends DifferentItem {
        String id;
        String name;
        String detail;
        String img;
        String url;

        public PartnerBannerItem() {

        }

        public PartnerBannerItem(JSONObject object) {
            id = object.optString("id");
            name = object.optString("name");
            detail = object.optString("detail");
            img = object.optString("img");
            url = object.optString("url");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            PartnerBannerItem that = (PartnerBannerItem) obj;
            // Compares name, detail, image and url ignoring case, and leaves out id. Two banners
            // that differ only in id therefore count as equal.
            return getName().equalsIgnoreCase(that.getName()) && getDetail().equalsIgnoreCase(that.getDetail())
                    && getImg().equalsIgnoreCase(that.getImg()) && getUrl().equalsIgnoreCase(that.getUrl());
        }

        @Override
        public boolean areItemsTheSame(Object o, Object o1) {
            if (o instanceof PartnerBannerItem && o1 instanceof PartnerBannerItem) {
                return ((PartnerBannerItem) o).getId().equalsIgnoreCase(((PartnerBannerItem) o1).getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the raw fields, id included, with case kept as it is. A null field
            // contributes 0.
            return Arrays.hashCode(new Object[]{id, name, detail, img, url});
        }

        @Override
        public boolean areContentsTheSame(Object o, Object o1) {
            if (o instanceof PartnerBannerItem && o1 instanceof PartnerBannerItem) {
                return ((PartnerBannerItem) o).getId().equalsIgnoreCase(((PartnerBannerItem) o1).getId());
            }
            return false;
        }

        public String getDetail() {
            return detail == null ? "" : detail;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getImg() {
            return img == null ? "" : img;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }
    }
}
