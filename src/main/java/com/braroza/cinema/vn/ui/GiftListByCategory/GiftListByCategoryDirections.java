/*
 * Builds the navigation action from the category gift list to the gift theme detail screen,
 * carrying one required string id. The static factory is the only way to create it. The
 * constructor stores the id in an arguments map, and getArguments copies it into a Bundle under
 * the same key. equals and hashCode compare the id and the action id.
 */
package com.braroza.cinema.vn.ui.GiftListByCategory;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class GiftListByCategoryDirections {

    public static ActionToGiftThemeDetail actionToGiftThemeDetail(String giftTypeDetailId) {
        return new ActionToGiftThemeDetail(giftTypeDetailId);
    }

    public static class ActionToGiftThemeDetail implements NavDirections {
        /**
         * Keyed by argument name; the constructor always puts the id here, so getArguments always
         * emits it.
         */
        public final HashMap arguments = new HashMap();

        private ActionToGiftThemeDetail(String giftTypeDetailId) {
            // A null id is rejected when the action is built, so it never reaches the
            // destination's Bundle.
            if (giftTypeDetailId == null) {
                throw new IllegalArgumentException("Argument \"giftTypeDetailId\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("giftTypeDetailId", giftTypeDetailId);
            }
        }

        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("giftTypeDetailId")) {
                __outBundle.putString("giftTypeDetailId", (String) this.arguments.get("giftTypeDetailId"));
            }

            return __outBundle;
        }

        public int getActionId() {
            return R.id.action_giftListByCategory_to_giftThemeDetail;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionToGiftThemeDetail that = (ActionToGiftThemeDetail) object;
                // Two actions are equal only when both hold or both lack the key, their ids match
                // (null-safe), and their action ids match.
                if (this.arguments.containsKey("giftTypeDetailId") != that.arguments.containsKey("giftTypeDetailId")) {
                    return false;
                } else if (this.getGiftTypeDetailId() != null ? !this.getGiftTypeDetailId().equals(that.getGiftTypeDetailId()) : that.getGiftTypeDetailId() != null) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            int result = 1;
            // Uses the usual 31 multiplier; for a null id the result is 31*1+0 = 31, then 31*31 +
            // actionId = 961 + actionId.
            result = 31 * result + (this.getGiftTypeDetailId() != null ? this.getGiftTypeDetailId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        public String getGiftTypeDetailId() {
            return (String) this.arguments.get("giftTypeDetailId");
        }

        public String toString() {
            return "ActionGiftListByCategoryToGiftThemeDetail(actionId=" + this.getActionId() + "){giftTypeDetailId=" + this.getGiftTypeDetailId() + "}";
        }
    }
}
