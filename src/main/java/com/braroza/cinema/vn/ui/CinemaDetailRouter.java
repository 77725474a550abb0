/*
 * Builds the navigation action that opens the booking-by-cinema detail screen for a chosen
 * CinemaItem. createActionToDetail wraps the item in a BookingByCinemaAction, which keeps its
 * arguments in a map until the NavController asks for them. At that point getArguments turns the
 * map into a Bundle, storing the item as a Parcelable or Serializable and always adding a
 * specialSelectedString entry. equals and hashCode compare the arguments and the action id, so two
 * actions built from equal items are equal.
 */
package com.braroza.cinema.vn.ui;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;

import java.io.Serializable;
import java.util.HashMap;

public class CinemaDetailRouter {

    /**
     * Throws IllegalArgumentException on a null item, since the constructor rejects it.
     */
    public static BookingByCinemaAction createActionToDetail(CinemaItem cinemaItem) {
        return new BookingByCinemaAction(cinemaItem);
    }

    public static class BookingByCinemaAction implements NavDirections {
        /**
         * Raw map from argument name to value. The constructor sets only "cinemaItem", but the map
         * is public and other keys can be added from outside.
         */
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public BookingByCinemaAction(@NonNull CinemaItem cinemaItem) {
            if (cinemaItem == null) {
                throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("cinemaItem", cinemaItem);
            }
        }

        @Override
        public int getActionId() {
            return R.id.action_bookingByCinema_to_bookingByCinemaDetail;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("cinemaItem")) {
                CinemaItem cinemaItem = (CinemaItem) arguments.get("cinemaItem");
                // CinemaItem's type decides the branch, not the value: a Parcelable type takes the
                // first branch, and so does a null value stored under the key, which is put as a
                // null parcelable.
                if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaItem == null) {
                    __result.putParcelable("cinemaItem", Parcelable.class.cast(cinemaItem));
                } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
                    __result.putSerializable("cinemaItem", Serializable.class.cast(cinemaItem));
                } else {
                    // Reached only when CinemaItem is neither Parcelable nor Serializable, so it
                    // fails on every call that has an item.
                    throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            // When the key is absent, the entry is the two-character text made of two quote marks,
            // not an empty string.
            if (arguments.containsKey("specialSelectedString")) {
                __result.putString("specialSelectedString", (String) arguments.get("specialSelectedString"));
            } else {
                __result.putString("specialSelectedString", "\"\"");
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            BookingByCinemaAction that = (BookingByCinemaAction) object;
            // Key presence is compared before the values, because a missing key and a key mapped
            // to null both read back as null through the getters.
            if (arguments.containsKey("cinemaItem") != that.arguments.containsKey("cinemaItem")) {
                return false;
            }
            if (getCinemaItem() != null ? !getCinemaItem().equals(that.getCinemaItem()) : that.getCinemaItem() != null) {
                return false;
            }
            if (arguments.containsKey("specialSelectedString") != that.arguments.containsKey("specialSelectedString")) {
                return false;
            }
            if (getSpecialSelectedString() != null ? !getSpecialSelectedString().equals(that.getSpecialSelectedString()) : that.getSpecialSelectedString() != null) {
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
            // Worked example with no item and no string: result goes 1, then 31, then 961, and the
            // final step is 29791 plus the action id.
            result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
            result = 31 * result + (getSpecialSelectedString() != null ? getSpecialSelectedString().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionBookingByCinemaToBookingByCinemaDetail(actionId=" + getActionId() + "){"
                    + "cinemaItem=" + getCinemaItem()
                    + ", specialSelectedString=" + getSpecialSelectedString()
                    + "}";
        }

        @SuppressWarnings("unchecked")
        public CinemaItem getCinemaItem() {
            return (CinemaItem) arguments.get("cinemaItem");
        }

        @SuppressWarnings("unchecked")
        public String getSpecialSelectedString() {
            return (String) arguments.get("specialSelectedString");
        }
    }
}
