/*
 * Describes one payment method parsed from JSON, as an entry of type 6 in the mixed
 * PaymentListItem list. Two items count as equal when their type, icon, name and method code all
 * match ignoring case.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentMethodItem implements Serializable, PaymentListItem {
   String paymentMethod, name, icon;
   boolean isSelected;

   public PaymentMethodItem() {
       this.isSelected = false;
   }

   @Override
   public boolean equals(Object obj) {
       // A null or an object of another type falls back to the identity check in Object, which
       // returns false here.
       if (obj == null || !(obj instanceof PaymentMethodItem)) {
           return super.equals(obj);
       }
       PaymentMethodItem item = (PaymentMethodItem) obj;
       // Reads the other item's raw icon, name and method fields.
       return item.getItemType() == getItemType() && item.icon.equalsIgnoreCase(icon) && item.name.equalsIgnoreCase(getName())
               && item.paymentMethod.equalsIgnoreCase(paymentMethod);
   }

   public PaymentMethodItem(JSONObject object) {
       paymentMethod = object.optString("payment_method");
       name = object.optString("name");
       icon = object.optString("icon");
   }

   @Override
   public int getItemType() {
       return 6;
   }

   public String getIcon() {
       // Unlike the other getters, this returns the raw field and can be null on an item built
       // with the no-argument constructor.
       return icon;
   }

   public String getName() {
       return name == null ? "" : name;
   }

   public String getPaymentMethod() {
       return paymentMethod == null ? "" : paymentMethod;
   }
}
