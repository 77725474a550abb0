/*
 * Holds a member card parsed from JSON and overrides the areItemsTheSame and areContentsTheSame
 * checks of DifferentItem. Two items count as the same card when their numbers match ignoring
 * case; their contents match through equals, which also compares the card name and remaining
 * tickets.
 */
package com.braroza.cinema.vn.entity;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class CardMemberItem extends DifferentItem {
    String cardNumber;
    String cardName;
    String cardType;

    String cardInfo;

    int showDetail;

    int remainTicket;

    /**
     * Selection is not read from JSON; it starts false and changes only through setSelected.
     */
    boolean isSelected;


    public CardMemberItem() {

    }

    public CardMemberItem(JSONObject jsonObject) {
        cardName = jsonObject.optString("card_name");
        cardNumber = jsonObject.optString("card_number");
        cardType = jsonObject.optString("card_type");
        cardInfo = jsonObject.optString("card_info");
        // showDetail comes from the is_clicked key, and is 0 when the key is absent.
        showDetail = jsonObject.optInt("is_clicked");
        remainTicket = jsonObject.optInt("remaining_ticket");

    }


    public String getCardInfo() {
        return cardInfo == null ? "" : cardInfo;
    }

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public int getRemainTicket() {
        return remainTicket;
    }

    public int getShowDetail() {
        return showDetail;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Delegates to equals through Objects.equals, so two nulls match and a null never matches
        // a card.
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Arguments that are not cards are never the same item.
        if (oldItem instanceof CardMemberItem && newItem instanceof CardMemberItem) {
            CardMemberItem itemOld = (CardMemberItem) oldItem;
            CardMemberItem itemNew = (CardMemberItem) newItem;
            return itemOld.getCardNumber().equalsIgnoreCase(itemNew.getCardNumber());
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CardMemberItem item = (CardMemberItem) obj;

        // Card type, info, showDetail and selection are ignored; for example, the same number and
        // name with 3 versus 2 remaining tickets are different contents but the same item.
        return getRemainTicket() == item.getRemainTicket() && (getCardNumber().equalsIgnoreCase(item.getCardNumber()) && getCardName().equalsIgnoreCase(item.getCardName()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{cardNumber, cardName});
    }
}
