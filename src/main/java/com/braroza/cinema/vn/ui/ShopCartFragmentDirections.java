/*
 * Builds the navigation action from the shop cart screen to product payment, carrying one
 * CinemaItem and one BillingItem. actionToProductPayment creates a ShopCartToProductPaymentAction,
 * which rejects null items and keeps both in a map. getArguments copies them into a Bundle under
 * the same keys, as Parcelable or Serializable depending on the declared class. equals, hashCode
 * and toString are all based on the two items and the action id.
 */
package com.braroza.cinema.vn.ui;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;

import java.io.Serializable;
import java.util.HashMap;

public class ShopCartFragmentDirections {
    public static ShopCartToProductPaymentAction actionToProductPayment(
            CinemaItem cinemaItem, BillingItem billingItem) {
        return new ShopCartToProductPaymentAction(cinemaItem, billingItem);
    }

    public static class ShopCartToProductPaymentAction implements NavDirections {
        /**
         * Keyed by "cinemaItem" and "billingItem"; getArguments and the getters read the same
         * keys.
         */
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ShopCartToProductPaymentAction(CinemaItem cinemaItem,
                                              BillingItem billingItem) {
            // Both items are checked here, so a constructed action holds two non-null items.
            if (cinemaItem == null) {
                throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null "
                        + "but was passed a null value.");
            }
            this.arguments.put("cinemaItem", cinemaItem);
            if (billingItem == null) {
                throw new IllegalArgumentException("Argument \"billingItem\" is marked as non-null "
                        + "but was passed a null value.");
            }
            this.arguments.put("billingItem", billingItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outResult = new Bundle();
            if (arguments.containsKey("cinemaItem")) {
                CinemaItem cinemaItem = (CinemaItem) arguments.get("cinemaItem");
                // The choice is made on the declared class, not on the object: a Parcelable class
                // goes through putParcelable, otherwise a Serializable class goes through
                // putSerializable. A class that is neither fails here, when the Bundle is built,
                // not when the action is constructed.
                if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaItem == null) {
                    __outResult.putParcelable("cinemaItem", Parcelable.class.cast(cinemaItem));
                } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
                    __outResult.putSerializable("cinemaItem", Serializable.class.cast(cinemaItem));
                } else {
                    throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("billingItem")) {
                BillingItem billingItem = (BillingItem) arguments.get("billingItem");
                // The same rule applied to the billing item.
                if (Parcelable.class.isAssignableFrom(BillingItem.class) || billingItem == null) {
                    __outResult.putParcelable("billingItem", Parcelable.class.cast(billingItem));
                } else if (Serializable.class.isAssignableFrom(BillingItem.class)) {
                    __outResult.putSerializable("billingItem", Serializable.class.cast(billingItem));
                } else {
                    throw new UnsupportedOperationException(BillingItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outResult;
        }

        @Override
        public int getActionId() {
            // The action id from the navigation graph resources.
            return R.id.action_shopCartFragment_to_productPayment;
        }

        @SuppressWarnings("unchecked")
        public CinemaItem getCinemaItem() {
            return (CinemaItem) arguments.get("cinemaItem");
        }

        @SuppressWarnings("unchecked")
        public BillingItem getBillingItem() {
            return (BillingItem) arguments.get("billingItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object){
                return true;
            }
            if (object == null || getClass() != object.getClass()){
                return false;
            }
            ShopCartToProductPaymentAction that = (ShopCartToProductPaymentAction) object;
            // Two actions are equal when their key presence matches, both items are equal by their
            // own equals, and the action ids match.
            if (arguments.containsKey("cinemaItem") != that.arguments.containsKey("cinemaItem")) {
                return false;
            }
            if (getCinemaItem() != null ? !getCinemaItem().equals(that.getCinemaItem()) : that.getCinemaItem() != null) {
                return false;
            }
            if (arguments.containsKey("billingItem") != that.arguments.containsKey("billingItem")) {
                return false;
            }
            if (getBillingItem() != null ? !getBillingItem().equals(that.getBillingItem()) : that.getBillingItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Hash with multiplier 31, consistent with equals: with item hashes a and b and action
            // id c, the result is ((31 + a) * 31 + b) * 31 + c, wrapping on int overflow.
            result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
            result = 31 * result + (getBillingItem() != null ? getBillingItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Shows the action id and both items, each formatted by its own toString.
            return "ActionShopCartFragmentToProductPayment(actionId=" + getActionId() + "){"
                    + "cinemaItem=" + getCinemaItem()
                    + ", billingItem=" + getBillingItem()
                    + "}";
        }
    }
}
