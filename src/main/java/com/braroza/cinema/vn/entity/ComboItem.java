/*
 * Represents a concession combo offered during payment, read from JSON and reported to the payment
 * list as item type 4. It keeps prices, stock and how many the user has selected. The copy
 * constructor duplicates an item field by field, and setNumberSelected is its only setter.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;

import org.json.JSONObject;

public class ComboItem implements PaymentListItem, Serializable {
    String comboId;
    String description;
    String shortDescription;
    String name;
    String icon;
    String background;
    long price;
    long singleSeatPrice;
    long originalPrice;
    int remainingNumber;
    int numberTicketApply;
    /**
     * Starts at 0 and is pre-filled from suggest_num only when the combo has stock and its type is
     * not 2.
     */
    int numberSelected;
    int type;

    public ComboItem() {
    }

    public ComboItem(JSONObject object) {
        comboId = object.optString("id");
        name = object.optString("name");
        // optLong and optInt return 0 for missing keys, so an absent price reads as 0.
        price = object.optLong("price");
        description = object.optString("desc");
        shortDescription = object.optString("short_desc");
        remainingNumber = object.optInt("remaining_concession");
        icon = object.optString("icon");
        background = object.optString("background");
        originalPrice = object.optLong("o_price");
        numberTicketApply = object.optInt("ticket");
        singleSeatPrice = object.optLong("tprice");
        type = object.optInt("type");
        // Example: suggest_num 5 with remaining_concession 3 gives numberSelected 3; with type 2,
        // or with no stock, it stays 0.
        if (type != 2 && remainingNumber > 0) {
            numberSelected = object.optInt("suggest_num");
            // Caps the suggestion at the remaining stock so the starting selection never exceeds
            // what is available.
            if (numberSelected > remainingNumber) numberSelected = remainingNumber;
        }
    }

    /**
     * A null argument leaves every field at its default. Otherwise the string fields come through
     * the getters, so a null in the source becomes an empty string in the copy.
     */
    public ComboItem(ComboItem item) {
        if (item != null) {
            this.comboId = item.getComboId();
            this.name = item.getName();
            this.price = item.getPrice();
            this.description = item.getDescription();
            this.shortDescription = item.getShortDescription();
            this.remainingNumber = item.getRemainingNumber();
            this.icon = item.getIcon();
            this.background = item.getBackground();
            this.originalPrice = item.getOriginalPrice();
            this.numberTicketApply = item.getNumberTicketApply();
            this.singleSeatPrice = item.getSingleSeatPrice();
            this.type = item.getType();
            this.numberSelected = item.getNumberSelected();
        }
    }

    @Override
    public int getItemType() {
        // Fixed type code reported to the payment list for every combo.
        return 4;
    }

    public String getBackground() {
        return background == null ? "" : background;
    }

    public String getComboId() {
        return comboId == null ? "" : comboId;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getNumberSelected() {
        return numberSelected;
    }

    public int getNumberTicketApply() {
        return numberTicketApply;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public long getPrice() {
        return price;
    }

    public int getRemainingNumber() {
        return remainingNumber;
    }

    public String getShortDescription() {
        return shortDescription == null ? "" : shortDescription;
    }

    public long getSingleSeatPrice() {
        return singleSeatPrice;
    }

    public int getType() {
        return type;
    }

    public void setNumberSelected(int numberSelected) {
        this.numberSelected = numberSelected;
    }
}
