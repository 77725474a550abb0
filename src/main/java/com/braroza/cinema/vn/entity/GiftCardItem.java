/*
 * Represents a stored gift card parsed from JSON, plus a nested Response that parses the id,
 * voucher type and status of a voucher reply. For list diffing through the DifferentItem
 * overrides, two cards are the same entry when their card numbers match ignoring case, and their
 * contents match when equals holds. The string getters turn null into an empty string, which lets
 * equals call equalsIgnoreCase without null checks.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class GiftCardItem extends DifferentItem {
    String cardNumber; // card number
    String cardName; // card name
    String cardPin; // card pin
    String expireDate;
    double balance;
    boolean isSelected;

    public GiftCardItem() {
    }

    public GiftCardItem(JSONObject object) {
        cardNumber = object.optString("card_number");
        cardName = object.optString("card_name");
        cardPin = object.optString("card_pin");
        expireDate = object.optString("card_expired_date");
        // optDouble returns NaN when card_balance is missing or not numeric.
        balance = object.optDouble("card_balance");
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Object currentItem, Object nextItem) {
        if (currentItem instanceof GiftCardItem && nextItem instanceof GiftCardItem) {
            GiftCardItem card1 = (GiftCardItem) currentItem;
            GiftCardItem card2 = (GiftCardItem) nextItem;
            // For example, card numbers 0001AB and 0001ab match, so the list treats them as one
            // card even if the balance differs; areContentsTheSame then decides whether it is
            // redrawn.
            return card1.getCardNumber().equalsIgnoreCase(card2.getCardNumber());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardNumber, cardName, cardPin, expireDate, balance);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a GiftCardItem. The
     * balance is compared with ==, and the four string fields are compared ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        // A. Check Reference
        if (this == obj) return true;

        // B. Check null
        if (obj == null || getClass() != obj.getClass()) return false;

        // C. Cast data
        GiftCardItem giftCardItem = (GiftCardItem) obj;

        // D. so sánh các thuộc tính quan trọng
        return getBalance() == giftCardItem.balance
                && getCardNumber().equalsIgnoreCase(giftCardItem.getCardNumber())
                && getCardName().equalsIgnoreCase(giftCardItem.getCardName())
                && getCardPin().equalsIgnoreCase(giftCardItem.getCardPin())
                && getExpireDate().equalsIgnoreCase(giftCardItem.getExpireDate());
    }

    public double getBalance() {
        return balance;
    }

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public String getCardPin() {
        return cardPin == null ? "" : cardPin;
    }

    public String getExpireDate() {
        return expireDate == null ? "" : expireDate;
    }

    public static class Response implements Serializable {
        String id;
        String type;
        String status;

        public Response() {

        }

        public Response(JSONObject object) {
            id = object.optString("id");
            type = object.optString("voucher_type");
            status = object.optString("status");
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

    }
}
