/*
 * Describes one discount row: a name, a numeric discount type, an attached discount object of any
 * kind and a state. It is reported to the payment list with a row type chosen by the discount
 * type.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;

/**
 * A discount entry in the payment list; state uses DEFAULT_STATE, SELECTED_STATE or DISABLE_STATE.
 */
public class DiscountItem implements PaymentListItem, Serializable {
    public static int DEFAULT_STATE = 0;
    public static int SELECTED_STATE = 1;
    public static int DISABLE_STATE = 2;
    String name;
    String extraInfo;
    /**
     * Held as Object with no type check; callers must cast it back to whatever they stored.
     */
    Object discountObject;
    int discountType;
    int state;

    public DiscountItem() {
    }

    public DiscountItem(String name, int discountType) {
        this.name = name;
        this.discountType = discountType;
    }

    @Override
    public int getItemType() {
        // Discount types 3 and 7 get row type 10; every other type, 0 included, gets 5.
        if (discountType == 3 || discountType == 7) {
            return 10;
        }
        return 5;
    }

    public int getState() {
        return state;
    }

    public Object getDiscountObject() {
        return discountObject;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setDiscountObject(Object discountObject) {
        this.discountObject = discountObject;
    }

    public void setState(int state) {
        this.state = state;
    }
}
