/*
 * A name and value pair for the payment list. Its list item type is the paymentType passed to the
 * constructor; the no-arg constructor leaves it at 0, and no setter changes it. state and
 * extraInfo are set later by callers, and null strings read back as empty.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;

public class SimplePaymentInfoItem implements Serializable, PaymentListItem {

    String name, value, extraInfo;
    int paymentType;
    int state;

    public SimplePaymentInfoItem() {

    }

    public SimplePaymentInfoItem(String name, String value, int paymentType) {
        this.name = name;
        this.value = value;
        this.paymentType = paymentType;
    }

    @Override
    public int getItemType() {
        return paymentType;
    }

    public String getExtraInfo() {
        return extraInfo != null ? extraInfo : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public int getState() {
        return state;
    }

    public String getValue() {
        return value != null ? value : "";
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
