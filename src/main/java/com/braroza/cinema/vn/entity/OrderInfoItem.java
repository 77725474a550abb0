/*
 * Holds the result of placing an order. The JSON constructor reads only the order id and payment
 * method, while the payment URL and merchant extra info are set afterwards through setters.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfoItem implements Serializable {
    String orderId;
    String paymentMethod;
    String paymentUrl;
    /**
     * Stored as an untyped Object, and because the class is Serializable, whatever is set here
     * must also be serializable for the item to be serialized.
     */
    Object merchantExtraInfo;

    public OrderInfoItem() {
    }

    public OrderInfoItem(JSONObject jsonObject) {
        this.orderId = jsonObject.optString("order_id");
        this.paymentMethod = jsonObject.optString("payment_method");
    }

    public Object getMerchantExtraInfo() {
        return merchantExtraInfo;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod == null ? "" : paymentMethod;
    }

    public String getPaymentUrl() {
        return paymentUrl == null ? "" : paymentUrl;
    }


    public void setMerchantExtraInfo(Object merchantExtraInfo) {
        this.merchantExtraInfo = merchantExtraInfo;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
}
