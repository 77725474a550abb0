/*
 * Builds the navigation actions the transaction history screen uses to open detail screens. The
 * two ticket routes delegate to AppDirections. The product order route is built here as a
 * NavDirections carrying one orderId string, and it is compared and hashed by that id and its
 * action id.
 */
package com.braroza.cinema.vn.ui.TransactionHistory;

import androidx.navigation.NavDirections;
import app.util.AppDirections;

import android.os.Bundle;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TicketDetailItem;

import java.util.HashMap;

public class TransactionHistoryDirections {

    public static ToProductOrderDetailAction toProductOrderDetail(String orderId) {
        return new ToProductOrderDetailAction(orderId);
    }

    public static AppDirections.TicketDetailDirection openTicketDetail(String transactionId, TicketDetailItem item) {
        return AppDirections.ticketDetail(transactionId, item);
    }

    public static AppDirections.TicketRefundDetailDirection openTicketDetailAlt(String transactionId, TicketDetailItem item) {
        return AppDirections.ticketRefund(transactionId, item);
    }

    public static class ToProductOrderDetailAction implements NavDirections {
        /**
         * Holds the order id under the key orderId; getArguments copies it into a Bundle for the
         * navigation component.
         */
        public final HashMap arguments = new HashMap();

        public ToProductOrderDetailAction(String orderId) {
            // A null id fails here, at construction, rather than when the destination reads its
            // arguments.
            if (orderId == null) {
                throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("orderId", orderId);
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Only an id present in the map is copied; an empty map yields an empty Bundle.
            if (arguments.containsKey("orderId")) {
                __result.putString("orderId", (String) arguments.get("orderId"));
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_transactionHistory_to_productOrderDetail;
        }

        @SuppressWarnings("unchecked")
        public String getOrderId() {
            return (String) arguments.get("orderId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToProductOrderDetailAction that = (ToProductOrderDetailAction) object;
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != null ? !getOrderId().equals(that.getOrderId()) : that.getOrderId() != null) {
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
            result = 31 * result + (getOrderId() != null ? getOrderId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionTransactionHistoryToProductOrderDetail(actionId=" + getActionId() + "){"
                    + "orderId=" + getOrderId()
                    + "}";
        }
    }
}
