/*
 * Parses a checkout response into the cart id, payment methods, billing contact and total, the
 * extra_data object as a string, and partnership and marketing promotions. Each JSON section is
 * read in its own try block, so a missing or malformed section leaves only its own fields unset,
 * and the list getters then return empty lists instead of null. Combo items never come from JSON
 * and are supplied through setComboItems.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingItem implements Serializable {
    private String customerId;
    private String cartId;
    private long maxPercentPoint;
    private long discountAmount;
    private ArrayList<PaymentMethodItem> paymentMethodItems;
    private ArrayList<ComboItem> comboItems;

    private String firstName;
    private String lastName;
    private String phone;
    private long totalAmount;
    private String momoExtra;

    private ArrayList<PartnerShipParentItem> partnerShipItems;
    private ArrayList<PartnerShipItem> marketingPromo;

    public BillingItem() {
    }

    public BillingItem(JSONObject object) {
        customerId = object.optString("customer_id");
        cartId = object.optString("cart_id");
        discountAmount = object.optLong("discount_amount");
        maxPercentPoint = object.optLong("max_percent_point");
        // A missing payment_methods array leaves paymentMethodItems null; a bad entry partway
        // stops the loop but keeps entries already added, because the list is assigned before the
        // loop.
        try {
            JSONArray methodArray = object.getJSONArray("payment_methods");
            paymentMethodItems = new ArrayList<>();
            for (int i = 0; i < methodArray.length(); i++) {
                JSONObject temp = methodArray.getJSONObject(i);
                PaymentMethodItem item = new PaymentMethodItem(temp);
                paymentMethodItems.add(item);
            }
        } catch (Exception ignored) {
        }


        // Without a billing object, the names and phone stay null and totalAmount stays 0.
        try {
            JSONObject billingObject = object.getJSONObject("billing");
            firstName = billingObject.optString("firstname");
            lastName = billingObject.optString("lastname");
            phone = billingObject.optString("telephone");
            totalAmount = billingObject.optLong("total_amount");
        } catch (Exception ignored) {
        }


        // One try covers all three lookups; a missing "extra_data" only leaves momoExtra null.
        try {
            JSONObject extraObject = object.optJSONObject("extra_data");
            momoExtra = extraObject == null ? null : extraObject.toString();
            // A missing info_payment or info_partner_ship throws here and leaves both promotion
            // lists null; only JSONException is caught, unlike the blocks above, which catch any
            // Exception.
            JSONObject infoPaymentObject = object.getJSONObject("info_payment");
            JSONArray infoPartnerArray = infoPaymentObject.getJSONArray("info_partner_ship");
            ArrayList<PartnerShipParentItem> temp = new ArrayList<>();

            for (int i = 0; i < infoPartnerArray.length(); i++) {
                PartnerShipParentItem item = new PartnerShipParentItem(infoPartnerArray.getJSONObject(i));
                temp.add(item);
            }

            // The list is assigned only after the whole array parses, so a failure inside the loop
            // leaves the field null rather than partly filled.
            partnerShipItems = temp;

            // If only marketing_promo is missing, the partnership list already assigned is kept.
            JSONArray marketingPromoArray = infoPaymentObject.getJSONArray("marketing_promo");
            ArrayList<PartnerShipItem> temp1 = new ArrayList<>();

            for (int i = 0; i < marketingPromoArray.length(); i++) {
                PartnerShipItem item = new PartnerShipItem(marketingPromoArray.getJSONObject(i));
                temp1.add(item);
            }
            marketingPromo = temp1;
        } catch (JSONException ignored) {
        }

    }

    public String getCartId() {
        return cartId == null ? "" : cartId;
    }

    /**
     * A null list yields a new empty list on each call, so anything added to it is not stored in
     * this item.
     */
    public ArrayList<ComboItem> getComboItems() {
        return comboItems == null ? new ArrayList<>() : comboItems;
    }

    public ArrayList<PartnerShipItem> getMarketingPromo() {
        return marketingPromo == null ? new ArrayList<>() : marketingPromo;
    }

    public long getMaxPercentPoint() {
        return maxPercentPoint;
    }

    public ArrayList<PartnerShipParentItem> getPartnerShipItems() {
        return partnerShipItems == null ? new ArrayList<>() : partnerShipItems;
    }

    public ArrayList<PaymentMethodItem> getPaymentMethodItems() {
        return paymentMethodItems == null ? new ArrayList<>() : paymentMethodItems;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setComboItems(ArrayList<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    /**
     * Replaces the total_amount value read from the billing object.
     */
    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }
}
