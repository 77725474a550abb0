/*
 * Navigation action from the gift info screen to the confirm screen that carries the theme, the
 * chosen price and the user-info map. toGiftConfirm builds an ActionGiftInfoToGiftConfirm, whose
 * constructor stores the three values under fixed keys in an internal map. getArguments turns that
 * map into the Bundle handed to the destination, and getActionId names the action resource.
 * equals, hashCode and toString all read through the same getters, so two actions match only when
 * their action id and all three values match.
 */
package com.braroza.cinema.vn.ui.GiftInfo;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;

import java.io.Serializable;
import java.util.HashMap;

public class GiftInfoDirections {

    /**
     * Takes a raw HashMap; GiftInfo passes the HashMap<String, String> it builds from the form.
     */
    public static ActionGiftInfoToGiftConfirm toGiftConfirm(
            GiftItem.GiftThemeDetailItem giftItem,
            GiftItem.GiftPriceItem selectedPrice, HashMap userInfoHash) {
        return new ActionGiftInfoToGiftConfirm(giftItem, selectedPrice, userInfoHash);
    }

    public static class ActionGiftInfoToGiftConfirm implements NavDirections {
        /**
         * Keyed by "giftItem", "selectedPrice" and "userInfoHash"; getArguments uses these same
         * names as the Bundle keys, and the getters read them back.
         */
        public final HashMap arguments = new HashMap();

        public ActionGiftInfoToGiftConfirm(
                GiftItem.GiftThemeDetailItem giftItem,
                GiftItem.GiftPriceItem selectedPrice, HashMap userInfoHash) {
            // Checks the values in the order giftItem, selectedPrice, userInfoHash and throws
            // IllegalArgumentException at the first null, so when both theme and price are null
            // only the theme is reported. A value is put into the map only after its own check
            // passes.
            if (giftItem == null) {
                throw new IllegalArgumentException("Argument \"giftItem\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("giftItem", giftItem);
                if (selectedPrice == null) {
                    throw new IllegalArgumentException("Argument \"selectedPrice\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("selectedPrice", selectedPrice);
                    if (userInfoHash == null) {
                        throw new IllegalArgumentException("Argument \"userInfoHash\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("userInfoHash", userInfoHash);
                    }
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Each key present in the map adds one Bundle entry, through either putParcelable or
            // putSerializable.
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("giftItem")) {
                GiftItem.GiftThemeDetailItem giftItem = (GiftItem.GiftThemeDetailItem) this.arguments.get("giftItem");
                // The branch depends on the declared class, not on the object: a Parcelable type
                // is stored with putParcelable, and otherwise the type must be Serializable or
                // UnsupportedOperationException is thrown. A null value always takes the
                // Parcelable branch and is stored as null.
                if (Parcelable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class) || giftItem == null) {
                    __result.putParcelable("giftItem", (Parcelable) Parcelable.class.cast(giftItem));
                } else {
                    if (!Serializable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class)) {
                        throw new UnsupportedOperationException(GiftItem.GiftThemeDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("giftItem", (Serializable) Serializable.class.cast(giftItem));
                }
            }

            if (this.arguments.containsKey("selectedPrice")) {
                GiftItem.GiftPriceItem selectedPrice = (GiftItem.GiftPriceItem) this.arguments.get("selectedPrice");
                // Same choice as for giftItem, made from the declared class
                // GiftItem.GiftPriceItem.
                if (Parcelable.class.isAssignableFrom(GiftItem.GiftPriceItem.class) || selectedPrice == null) {
                    __result.putParcelable("selectedPrice", (Parcelable) Parcelable.class.cast(selectedPrice));
                } else {
                    if (!Serializable.class.isAssignableFrom(GiftItem.GiftPriceItem.class)) {
                        throw new UnsupportedOperationException(GiftItem.GiftPriceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("selectedPrice", (Serializable) Serializable.class.cast(selectedPrice));
                }
            }

            if (this.arguments.containsKey("userInfoHash")) {
                HashMap userInfoHash = (HashMap) this.arguments.get("userInfoHash");
                // HashMap implements Serializable but not Parcelable, so a non-null map always
                // goes through putSerializable.
                if (Parcelable.class.isAssignableFrom(HashMap.class) || userInfoHash == null) {
                    __result.putParcelable("userInfoHash", (Parcelable) Parcelable.class.cast(userInfoHash));
                } else {
                    if (!Serializable.class.isAssignableFrom(HashMap.class)) {
                        throw new UnsupportedOperationException(HashMap.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("userInfoHash", (Serializable) Serializable.class.cast(userInfoHash));
                }
            }

            return __result;
        }

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object == null || this.getClass() != object.getClass()) {
                return false;
            }

            GiftInfoDirections.ActionGiftInfoToGiftConfirm that = (GiftInfoDirections.ActionGiftInfoToGiftConfirm)object;
            // A key present on one side only makes the actions unequal; otherwise the values are
            // compared with equals, and two nulls count as equal.
            if (this.arguments.containsKey("giftItem") != that.arguments.containsKey("giftItem")) {
                return false;
            } else {
                if (this.getGiftItem() != null) {
                    if (!this.getGiftItem().equals(that.getGiftItem())) {
                        return false;
                    }
                } else if (that.getGiftItem() != null) {
                    return false;
                }

                // Same presence-then-value comparison for the price, reached only when the gift
                // items matched.
                if (this.arguments.containsKey("selectedPrice") != that.arguments.containsKey("selectedPrice")) {
                    return false;
                } else {
                    if (this.getSelectedPrice() != null) {
                        if (!this.getSelectedPrice().equals(that.getSelectedPrice())) {
                            return false;
                        }
                    } else if (that.getSelectedPrice() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("userInfoHash") != that.arguments.containsKey("userInfoHash")) {
                        return false;
                    } else {
                        if (this.getUserInfoHash() != null) {
                            if (!this.getUserInfoHash().equals(that.getUserInfoHash())) {
                                return false;
                            }
                        } else if (that.getUserInfoHash() != null) {
                            return false;
                        }

                        // Once all three values match, the result rests on the action id, which is
                        // the same constant for every instance.
                        return this.getActionId() == that.getActionId();
                    }
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines the values with multiplier 31, each null adding 0. With all three null the
            // steps give 31, 961, 29791 and then 923521 plus the action id; int multiplication
            // wraps silently on overflow.
            int result = 1;
            result = 31 * result + (this.getGiftItem() != null ? this.getGiftItem().hashCode() : 0);
            result = 31 * result + (this.getSelectedPrice() != null ? this.getSelectedPrice().hashCode() : 0);
            result = 31 * result + (this.getUserInfoHash() != null ? this.getUserInfoHash().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Lists the action id and all three values through their getters.
            return "ActionGiftInfoToGiftConfirm(actionId=" + this.getActionId() + "){giftItem=" + this.getGiftItem() + ", selectedPrice=" + this.getSelectedPrice() + ", userInfoHash=" + this.getUserInfoHash() + "}";
        }

        @Override
        public int getActionId() {
            // Navigation action resource that this transition runs.
            return R.id.action_giftInfo_to_giftConfirm;
        }

        @SuppressWarnings("unchecked")
        public GiftItem.GiftThemeDetailItem getGiftItem() {
            // Returns the object stored in the map by the constructor, so the action and the
            // caller share the same reference.
            return (GiftItem.GiftThemeDetailItem) this.arguments.get("giftItem");
        }

        @SuppressWarnings("unchecked")
        public GiftItem.GiftPriceItem getSelectedPrice() {
            return (GiftItem.GiftPriceItem) this.arguments.get("selectedPrice");
        }

        @SuppressWarnings("unchecked")
        public HashMap getUserInfoHash() {
            // The map is returned as the raw HashMap type; callers cast its values, as GiftConfirm
            // does with the String casts.
            return (HashMap) this.arguments.get("userInfoHash");
        }
    }
}
