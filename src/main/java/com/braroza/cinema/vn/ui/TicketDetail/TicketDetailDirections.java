/*
 * Builds the navigation targets the ticket screen uses. Two factories delegate to AppDirections.
 * The refund-info factory builds a TicketRefundInfoAction, which holds the ticket under the key
 * ticketDetailItem and turns it into a Bundle on demand. Two such actions compare equal when they
 * carry equal tickets and the same action id.
 */
package com.braroza.cinema.vn.ui.TicketDetail;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TicketDetailItem;

import java.io.Serializable;
import java.util.HashMap;

public class TicketDetailDirections {
    public static AppDirections.TicketRefundDetailDirection actionToTicketDetail(String ticketId, TicketDetailItem ticketDetailItem) {
        return AppDirections.ticketRefund(ticketId, ticketDetailItem);
    }

    public static AppDirections.TransactionHistoryDirection actionToTabIndex(int currentIndex) {
        return AppDirections.transactionHistory(currentIndex);
    }

    public static TicketRefundInfoAction actionToTicketRefundInfo(@NonNull TicketDetailItem ticketDetailItem) {
        return new TicketRefundInfoAction(ticketDetailItem);
    }


    /**
     * A non-null ticket is required at construction, so the map holds the key from then on.
     */
    public static class TicketRefundInfoAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public TicketRefundInfoAction(@NonNull TicketDetailItem ticketDetailItem) {
            // Rejects null at run time, since the annotation alone does not stop it.
            if (ticketDetailItem == null) {
                throw new IllegalArgumentException("Argument \"ticketDetailItem\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("ticketDetailItem", ticketDetailItem);
            }
        }

        /**
         * Puts the ticket into the bundle as a Parcelable if its class implements Parcelable,
         * otherwise as a Serializable. A class that is neither throws
         * UnsupportedOperationException. A null value takes the Parcelable branch.
         */
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("ticketDetailItem")) {
                TicketDetailItem ticketDetailItem = (TicketDetailItem) this.arguments.get("ticketDetailItem");
                if (Parcelable.class.isAssignableFrom(TicketDetailItem.class) || ticketDetailItem == null) {
                    __result.putParcelable("ticketDetailItem", (Parcelable) Parcelable.class.cast(ticketDetailItem));
                } else {
                    if (!Serializable.class.isAssignableFrom(TicketDetailItem.class)) {
                        throw new UnsupportedOperationException(TicketDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("ticketDetailItem", (Serializable) Serializable.class.cast(ticketDetailItem));
                }
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_ticketDetailFragment_to_ticketRefundInfo;
        }

        @NonNull
        public TicketDetailItem getTicketDetailItem() {
            return (TicketDetailItem) this.arguments.get("ticketDetailItem");
        }

        /**
         * Two actions are equal when both or neither hold the key, their tickets are equal or both
         * null, and their action ids match.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                TicketRefundInfoAction that = (TicketRefundInfoAction) object;
                if (this.arguments.containsKey("ticketDetailItem") != that.arguments.containsKey("ticketDetailItem")) {
                    return false;
                } else {
                    if (this.getTicketDetailItem() != null) {
                        if (!this.getTicketDetailItem().equals(that.getTicketDetailItem())) {
                            return false;
                        }
                    } else if (that.getTicketDetailItem() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        /**
         * Starts from 31 plus the ticket's hash, or 0 for null, then multiplies by 31 and adds the
         * action id; a null ticket gives 961 plus the id.
         */
        @Override
        public int hashCode() {
            int __result = 31 + (this.getTicketDetailItem() != null ? this.getTicketDetailItem().hashCode() : 0);
            __result = (31 * __result) + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionTicketDetailFragmentToTicketRefundInfo(actionId=" + this.getActionId() + "){ticketDetailItem=" + this.getTicketDetailItem() + "}";
        }
    }
}
