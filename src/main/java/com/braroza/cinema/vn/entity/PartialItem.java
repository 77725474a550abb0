/*
 * Holds the discounts and payment items applied to one cart, grouped as lists of card, combo,
 * coupon and voucher entries plus single partnership and gift entries, a gift-card amount and a
 * point count. Nothing here parses JSON, so every value arrives through a setter. The list getters
 * hand back a fresh empty list when the field was never set. An item added to that fresh list is
 * therefore lost unless the caller stores a list with the matching setter first.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PartialItem implements Serializable {
	/**
	 * Stays null until setAdmissionCardItems is called. The getter hides the null from callers.
	 */
	ArrayList<AdmissionCardItem> admissionCardItems;
	/**
	 * Typed as PartnerShipItem like partnerShipItem, but kept separately. Its getter returns null
	 * when unset, with no empty default.
	 */
	PartnerShipItem cgvPromoCodeItem;
	ArrayList<ComboItem> comboItems;
	ArrayList<GiftCardItem> couponItems;
	long giftCardAmount;
	ArrayList<GiftCardItem> giftCardItems;
	GiftItem giftItem;
	PartnerShipItem partnerShipItem;
	long point;
	ArrayList<GiftCardItem> voucherItems;

	public PartialItem() {
	}

    public ArrayList<AdmissionCardItem> getAdmissionCardItems() {
        // When unset, each call builds a new empty list, so two calls never return the same
        // instance.
        return admissionCardItems == null ? new ArrayList<>() : admissionCardItems;
    }

    public PartnerShipItem getCgvPromoCodeItem() {
        return cgvPromoCodeItem;
    }

    public ArrayList<ComboItem> getComboItems() {
        return comboItems == null ? new ArrayList<>() : comboItems;
    }

    public ArrayList<GiftCardItem> getCouponItems() {
        return couponItems == null ? new ArrayList<>() : couponItems;
    }

    public long getGiftCardAmount() {
        return giftCardAmount;
    }

    public GiftItem getGiftItem() {
        return giftItem;
    }

    public PartnerShipItem getPartnerShipItem() {
        return partnerShipItem;
    }

    public long getPoint() {
        return point;
    }

    public ArrayList<GiftCardItem> getVoucherItems() {
        // Same null-to-empty rule as the other list getters. Mutating the result only sticks once
        // a list has been set.
        return voucherItems == null ? new ArrayList<>() : voucherItems;
    }

    public void setAdmissionCardItems(ArrayList<AdmissionCardItem> admissionCardItems) {
        this.admissionCardItems = admissionCardItems;
    }

    public void setCgvPromoCodeItem(PartnerShipItem cgvPromoCodeItem) {
        this.cgvPromoCodeItem = cgvPromoCodeItem;
    }

    public void setComboItems(ArrayList<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    public void setCouponItems(ArrayList<GiftCardItem> couponItems) {
        this.couponItems = couponItems;
    }

    public void setGiftCardAmount(long giftCardAmount) {
        this.giftCardAmount = giftCardAmount;
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setPartnerShipItem(PartnerShipItem partnerShipItem) {
        this.partnerShipItem = partnerShipItem;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public void setVoucherItems(ArrayList<GiftCardItem> voucherItems) {
        this.voucherItems = voucherItems;
    }
}
