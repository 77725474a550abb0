/*
 * Builds the navigation actions that leave the gift theme detail screen. The gift-info action
 * keeps its two arguments in a map, rejects nulls when it is built, and turns them into a Bundle
 * when navigation asks for them. The checkout action is built by AppDirections.giftPayment.
 * Equality and hashing for the gift-info action cover both arguments plus the action id.
 */
package com.braroza.cinema.vn.ui.GiftcardTypeDetail;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.GiftItem.GiftPriceItem;
import com.braroza.cinema.vn.entity.GiftItem.GiftThemeDetailItem;

import java.io.Serializable;
import java.util.HashMap;

public class GiftThemeDetailFragmentDirections {
  /**
   * Throws IllegalArgumentException if either argument is null.
   */
  @NonNull
  public static ActionGiftThemeDetailToGiftInfo actionGiftThemeDetailToGiftInfo(
      @NonNull GiftThemeDetailItem giftItem, @NonNull GiftPriceItem selectedPrice) {
    return new ActionGiftThemeDetailToGiftInfo(giftItem, selectedPrice);
  }

  @NonNull
  public static AppDirections.GiftPaymentDirection actionGiftThemeDetailToCheckout(
      @NonNull GiftThemeDetailItem giftItem, @NonNull GiftPriceItem price,
      @Nullable HashMap movieItem, @Nullable GiftItem payItem, long ordinal) {
    // Delegates to AppDirections.giftPayment; movieItem and payItem may be null, as the buy-now path
    // passes them.
    return AppDirections.giftPayment(giftItem, price, movieItem, payItem, ordinal);
  }

  /**
   * Carries the chosen theme and price to the gift-info destination under the keys "giftItem" and
   * "selectedPrice".
   */
  public static class ActionGiftThemeDetailToGiftInfo implements NavDirections {
    /**
     * Keyed by argument name. The map is public, so the getters return null for a key that has
     * been removed.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGiftThemeDetailToGiftInfo(@NonNull GiftThemeDetailItem giftItem,
        @NonNull GiftPriceItem selectedPrice) {
      // The null check runs before each value is stored. If it throws, the half-filled object is
      // never returned.
      if (giftItem == null) {
        throw new IllegalArgumentException("Argument \"giftItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("giftItem", giftItem);
      if (selectedPrice == null) {
        throw new IllegalArgumentException("Argument \"selectedPrice\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedPrice", selectedPrice);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each argument present in the map is written with putParcelable if its declared class
      // implements Parcelable, else with putSerializable if it implements Serializable; otherwise
      // UnsupportedOperationException is thrown.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("giftItem")) {
        GiftThemeDetailItem giftItem = (GiftThemeDetailItem) arguments.get("giftItem");
        // The test is on the declared class, not the instance, so every call takes the same
        // branch. A null value also goes to putParcelable.
        if (Parcelable.class.isAssignableFrom(GiftThemeDetailItem.class) || giftItem == null) {
          __outBundle.putParcelable("giftItem", Parcelable.class.cast(giftItem));
        } else if (Serializable.class.isAssignableFrom(GiftThemeDetailItem.class)) {
          __outBundle.putSerializable("giftItem", Serializable.class.cast(giftItem));
        } else {
          throw new UnsupportedOperationException(GiftThemeDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("selectedPrice")) {
        GiftPriceItem selectedPrice = (GiftPriceItem) arguments.get("selectedPrice");
        if (Parcelable.class.isAssignableFrom(GiftPriceItem.class) || selectedPrice == null) {
          __outBundle.putParcelable("selectedPrice", Parcelable.class.cast(selectedPrice));
        } else if (Serializable.class.isAssignableFrom(GiftPriceItem.class)) {
          __outBundle.putSerializable("selectedPrice", Serializable.class.cast(selectedPrice));
        } else {
          throw new UnsupportedOperationException(GiftPriceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // The navigation graph maps this id to the gift-info destination.
      return com.braroza.cinema.vn.R.id.action_GiftThemeDetail_to_giftInfo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      // Two actions are equal when both have the same keys present with equal values and the same
      // action id.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGiftThemeDetailToGiftInfo that = (ActionGiftThemeDetailToGiftInfo) object;
      if (arguments.containsKey("giftItem") != that.arguments.containsKey("giftItem")) {
        return false;
      }
      if (getGiftItem() != null ? !getGiftItem().equals(that.getGiftItem()) : that.getGiftItem() != null) {
        return false;
      }
      if (arguments.containsKey("selectedPrice") != that.arguments.containsKey("selectedPrice")) {
        return false;
      }
      if (getSelectedPrice() != null ? !getSelectedPrice().equals(that.getSelectedPrice()) : that.getSelectedPrice() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The 31-multiplier hash covers the same fields as equals, so equal actions hash alike.
      result = 31 * result + (getGiftItem() != null ? getGiftItem().hashCode() : 0);
      result = 31 * result + (getSelectedPrice() != null ? getSelectedPrice().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGiftThemeDetailToGiftInfo(actionId=" + getActionId() + "){"
          + "giftItem=" + getGiftItem()
          + ", selectedPrice=" + getSelectedPrice()
          + "}";
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public GiftThemeDetailItem getGiftItem() {
      // Returns null if the key is absent.
      return (GiftThemeDetailItem) arguments.get("giftItem");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public GiftPriceItem getSelectedPrice() {
      return (GiftPriceItem) arguments.get("selectedPrice");
    }
  }
}
