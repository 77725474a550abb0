/*
 * A titled group of combos shown in the payment list with the fixed item type 8. A null title
 * reads back as an empty string, and a null list reads back as a new empty list that is not
 * stored.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SuggestCombo implements Serializable, PaymentListItem {

    String title;
    ArrayList<ComboItem> comboItems;

    public SuggestCombo() {

    }

    public SuggestCombo(String title, ArrayList<ComboItem> comboItems) {
        this.title = title;
        this.comboItems = comboItems;
    }

    @Override
    public int getItemType() {
        return 8;
    }

    public ArrayList<ComboItem> getComboItems() {
        return comboItems != null ? comboItems : new ArrayList<>();
    }

    public String getTitle() {
        return title != null ? title : "";
    }
}
