/*
 * Represents one partnership offer parsed from JSON. It also holds two pieces of state the JSON
 * does not supply, a discount code and a selected flag, which callers set later. Getters turn null
 * strings into empty strings.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class PartnerShipItem implements Serializable {
    /**
     * allowCard is parsed but has no getter. discountCode is filled only through setDiscountCode.
     */
    String allowCard, description, discountCode, id, name, shortDesc, partnerCode;
    /**
     * isRequireInputCode comes from JSON and is false when the key is missing. isSelected starts
     * false and changes only through setSelected.
     */
    boolean isRequireInputCode, isSelected;

    public PartnerShipItem() {

    }

    /**
     * Missing string keys become empty strings. discountCode and isSelected are left at their
     * defaults.
     */
    public PartnerShipItem(JSONObject object) {
        name = object.optString("name");
        id = object.optString("id");
        description = object.optString("description");
        shortDesc = object.optString("short_desc");
        allowCard = object.optString("allow_card");
        partnerCode = object.optString("partner_code");
        isRequireInputCode = object.optBoolean("require_input_code");
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDiscountCode() {
        return discountCode == null ? "" : discountCode;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPartnerCode() {
        return partnerCode == null ? "" : partnerCode;
    }

    public String getShortDesc() {
        return shortDesc == null ? "" : shortDesc;
    }

    public boolean isRequireInputCode() {
        return isRequireInputCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
