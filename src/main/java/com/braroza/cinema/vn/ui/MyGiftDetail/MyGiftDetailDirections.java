/*
 * Builds the navigation actions that leave the gift detail screen, each carrying its gift
 * argument. Two action classes store their argument in a map at construction, then put it into a
 * Bundle as Parcelable or Serializable when navigation asks for the arguments. The QR payment
 * action is delegated to AppDirections.
 */
package com.braroza.cinema.vn.ui.MyGiftDetail;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;

import java.io.Serializable;
import java.util.HashMap;

public class MyGiftDetailDirections {
    @NonNull
    public static ActionToEGiftHistoryById toEGiftHistoryById(@NonNull GiftItem.GiftDetailItem eGiftItem) {
        return new ActionToEGiftHistoryById(eGiftItem);
    }

    @NonNull
    public static ActionToGiftTopUp toGiftTopUp(@NonNull GiftItem giftItem) {
        return new ActionToGiftTopUp(giftItem);
    }

    /**
     * Accepts any Serializable. MyGiftDetail passes a GiftDetailItem here, so that type must be
     * Serializable for the call to compile.
     */
    @NonNull
    public static AppDirections.QrCodePaymentDirection serializableAction(@NonNull Serializable arg) {
        return AppDirections.qrCodePayment(arg);
    }

    public static class ActionToEGiftHistoryById implements NavDirections {
        /**
         * Raw map holding the single argument under its key. Equality and hashing read the
         * argument from here.
         */
        public final HashMap arguments = new HashMap();

        public ActionToEGiftHistoryById(@NonNull GiftItem.GiftDetailItem eGiftItem) {
            // @NonNull is not enforced at runtime, so this check is what rejects null.
            if (eGiftItem == null) {
                throw new IllegalArgumentException("Argument \"eGiftItem\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("eGiftItem", eGiftItem);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.arguments.containsKey("eGiftItem")) {
                GiftItem.GiftDetailItem eGiftItem = (GiftItem.GiftDetailItem) this.arguments.get("eGiftItem");
                // The type checks run on the declared class when the bundle is built, not at
                // construction. A null value is stored as a null Parcelable.
                if (Parcelable.class.isAssignableFrom(GiftItem.GiftDetailItem.class) || eGiftItem == null) {
                    Parcelable parcelable = Parcelable.class.cast(eGiftItem);
                    result.putParcelable("eGiftItem", parcelable);
                } else if (Serializable.class.isAssignableFrom(GiftItem.GiftDetailItem.class)) {
                    Serializable serializable = Serializable.class.cast(eGiftItem);
                    result.putSerializable("eGiftItem", serializable);
                } else {
                    // Reached only if GiftDetailItem is neither Parcelable nor Serializable.
                    throw new UnsupportedOperationException(GiftItem.GiftDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_myGiftDetail_to_EGIftHistoryById;
        }

        @Nullable
        public GiftItem.GiftDetailItem getEGiftItem() {
            return (GiftItem.GiftDetailItem) this.arguments.get("eGiftItem");
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToEGiftHistoryById that = (ActionToEGiftHistoryById) object;
            // Two actions are equal when both have or both lack the argument, their items are
            // equal (or both null), and their action ids match.
            if (this.arguments.containsKey("eGiftItem") != that.arguments.containsKey("eGiftItem")) {
                return false;
            }
            if (getEGiftItem() != null) {
                if (!getEGiftItem().equals(that.getEGiftItem())) {
                    return false;
                }
            } else if (that.getEGiftItem() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // For example, an item hash of 5 and an action id of 10 give 31 × (31 + 5) + 10 =
            // 1126. A null item contributes 0, giving 961 plus the action id.
            return (31 * ((31 * 1) + (getEGiftItem() != null ? getEGiftItem().hashCode() : 0))) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionMyGiftDetailToEGIftHistoryById(actionId=" + getActionId() + "){eGiftItem=" + getEGiftItem() + "}";
        }
    }

    public static class ActionToGiftTopUp implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToGiftTopUp(@NonNull GiftItem giftItem) {
            if (giftItem == null) {
                throw new IllegalArgumentException("Argument \"giftItem\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("giftItem", giftItem);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.arguments.containsKey("giftItem")) {
                GiftItem giftItem = (GiftItem) this.arguments.get("giftItem");
                // Checks the declared GiftItem class, even when the runtime object is a
                // GiftDetailItem as MyGiftDetail passes.
                if (Parcelable.class.isAssignableFrom(GiftItem.class) || giftItem == null) {
                    Parcelable parcelable = Parcelable.class.cast(giftItem);
                    result.putParcelable("giftItem", parcelable);
                } else if (Serializable.class.isAssignableFrom(GiftItem.class)) {
                    Serializable serializable = Serializable.class.cast(giftItem);
                    result.putSerializable("giftItem", serializable);
                } else {
                    // Reached only if GiftItem is neither Parcelable nor Serializable.
                    throw new UnsupportedOperationException(GiftItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_myGiftDetail_to_giftTopUp;
        }

        @Nullable
        public GiftItem getGiftItem() {
            return (GiftItem) this.arguments.get("giftItem");
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToGiftTopUp that = (ActionToGiftTopUp) object;
            // Same equality rule as the history action: argument presence, item equality, then
            // action id.
            if (this.arguments.containsKey("giftItem") != that.arguments.containsKey("giftItem")) {
                return false;
            }
            if (getGiftItem() != null) {
                if (!getGiftItem().equals(that.getGiftItem())) {
                    return false;
                }
            } else if (that.getGiftItem() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (31 * ((31 * 1) + (getGiftItem() != null ? getGiftItem().hashCode() : 0))) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionMyGiftDetailToGiftTopUp(actionId=" + getActionId() + "){giftItem=" + getGiftItem() + "}";
        }
    }
}
