/*
 * Holds the details of one product order parsed from a JSON object: dates, cinema, money amounts,
 * guide link, sale number, status, payment method and the list of ordered products. Numeric
 * amounts default to 0 and strings to empty when their keys are missing. Getters turn the nulls
 * left by the no-argument constructor into empty strings or an empty list.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderProductDetailItem implements Serializable {

    private String id;
    private ArrayList<ProductItem> productItems;
    private String orderDate;
    //    Địa điểm
    private String orderCinema;
    private String expiredDate;
    private long total;
    private long discount;
    private long voucher;
    private long point;
    private long giftCard;
    private String guideText;
    private String guideUrl;
    private String saleNo;
    private String cinemaId;
    private String pickupTime;
    private int status;
    private String paymentMethod;
    private boolean canPickup;

    public OrderProductDetailItem() {
    }

    public OrderProductDetailItem(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.orderDate = jsonObject.optString("order_date");
        this.orderCinema = jsonObject.optString("order_cinema");
        this.expiredDate = jsonObject.optString("expired_date");
        // Money fields are read with optLong, so a decimal such as 12.5 is truncated to 12 and a
        // missing key gives 0.
        this.total = jsonObject.optLong("total");
        this.discount = jsonObject.optLong("discount");
        this.voucher = jsonObject.optLong("voucher");
        this.point = jsonObject.optLong("point");
        this.giftCard = jsonObject.optLong("giftcard");
        this.guideText = jsonObject.optString("user_guide_name");
        this.guideUrl = jsonObject.optString("user_guide_url");
        this.saleNo = jsonObject.optString("sale_no");
        // A missing "status" key gives 0, the same value a record could send on purpose, so 0
        // alone does not show that the key was present.
        this.status = jsonObject.optInt("status");
        this.paymentMethod = jsonObject.optString("payment_method");
        this.canPickup = jsonObject.optBoolean("can_pickup", false);
        this.pickupTime = jsonObject.optString("pickup_time");
        this.cinemaId = jsonObject.optString("cinema_id");
        // productItems stays null unless "products" is present and non-empty; if one entry fails
        // to parse, the empty catch keeps the products added before it and drops the rest.
        try {
            if (jsonObject.has("products")) {

                JSONArray jsonArray = jsonObject.getJSONArray("products");
                if (jsonArray.length() > 0) {
                    this.productItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        this.productItems.add(new ProductItem(jsonArray.getJSONObject(i)));
                    }

                }
            }

        } catch (Exception ex) {

        }


    }

    public long getDiscount() {
        return discount;
    }

    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public long getGiftCard() {
        return giftCard;
    }

    public String getGuideText() {
        return guideText == null ? "" : guideText;
    }

    public String getGuideUrl() {
        return guideUrl == null ? "" : guideUrl;
    }

    public String getOrderCinema() {
        return orderCinema == null ? "" : orderCinema;
    }

    public String getOrderDate() {
        return orderDate == null ? "" : orderDate;
    }

    public String getPaymentMethod() {
        return paymentMethod == null ? "" : paymentMethod;
    }

    public long getPoint() {
        return point;
    }

    /**
     * A null list yields a new empty list on each call, so items added to that returned list are
     * not kept; when products were parsed, the stored list itself is returned.
     */
    public ArrayList<ProductItem> getProductItems() {
        return productItems == null ? new ArrayList<>() : productItems;
    }

    public String getSaleNo() {
        return saleNo == null ? "" : saleNo;
    }

    public int getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public long getVoucher() {
        return voucher;
    }




    public void setId(String id) {
        this.id = id;
    }
}
