/*
 * Builds a cart price summary from a server JSON object, covering the total, discount, gift-card
 * and remaining amounts, the cart and customer ids, and the payment methods on offer. The nested
 * PartialItem is never read from JSON. A caller attaches it afterwards with setPartialItem.
 * Missing scalar keys leave their defaults: an empty string for the ids and 0 for the amounts.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartialPriceItem implements Serializable {

    PartialItem partialItem;
    String cartId, customerId;
    /**
     * Whole-number amounts taken straight from the JSON longs. No unit conversion happens here.
     */
    long totalAmount, discountAmount, giftAmount, remainAmount;
    ArrayList<PaymentMethodItem> paymentMethodItems;
    ArrayList<ComboItem> concessionAll;

    public PartialPriceItem() {

    }

    public PartialPriceItem(JSONObject object) {
        try {
            customerId = object.optString("customer_id");
            cartId = object.optString("cart_id");
            totalAmount = object.optLong("total_amount");
            // has() checks only that the key is present, so a "discount_new" of 0 still overrides
            // any "discount_amount".
            if (object.has("discount_new")) {
                discountAmount = object.optLong("discount_new");
            } else {
                discountAmount = object.optLong("discount_amount");
            }

            giftAmount = object.optLong("giftcard_amount");
            remainAmount = object.optLong("remaining_amount");
            // The list is created only when the key exists. Otherwise it stays null and
            // getPaymentMethodItems returns an empty list.
            if (object.has("payment_methods")) {
                paymentMethodItems = new ArrayList<>();
                JSONArray array = object.getJSONArray("payment_methods");
                for (int i = 0; i < array.length(); i++) {
                    paymentMethodItems.add(new PaymentMethodItem(array.getJSONObject(i)));
                }
            }
        } catch (Exception ignored) {

        }
    }

    public String getCartId() {
        return cartId;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    public long getGiftAmount() {
        return giftAmount;
    }

    public PartialItem getPartialItem() {
        return partialItem;
    }

    public ArrayList<PaymentMethodItem> getPaymentMethodItems() {
        return paymentMethodItems == null ? new ArrayList<>() : paymentMethodItems;
    }

    public long getRemainAmount() {
        return remainAmount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setPartialItem(PartialItem partialItem) {
        this.partialItem = partialItem;
    }

    public void setPaymentMethodItems(ArrayList<PaymentMethodItem> paymentMethodItems) {
        this.paymentMethodItems = paymentMethodItems;
    }

    public void setRemainAmount(long remainAmount) {
        this.remainAmount = remainAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }
}
