/*
 * Adds the card_benefit string to the card fields parsed by CardMemberItem; getCardBenefit returns
 * an empty string when the field is null, as after the no-argument constructor.
 */
package com.braroza.cinema.vn.entity;

import org.json.JSONObject;

public class AdmissionCardItem extends CardMemberItem {
    String cardBenefit;
    public AdmissionCardItem() {
        super();
    }

    public AdmissionCardItem(JSONObject jsonObject) {
        super(jsonObject);
        try {
            cardBenefit = jsonObject.optString("card_benefit");
        } catch (Exception ignored) {
        }
    }


    public String getCardBenefit() {
        return cardBenefit == null ? "" : cardBenefit;
    }
}
