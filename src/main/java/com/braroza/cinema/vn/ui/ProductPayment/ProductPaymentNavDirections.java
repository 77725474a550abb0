/*
 * Supplies navigation directions for the product payment screen. Three static helpers hand their
 * arguments straight to factories on AppDirections. The nested ActionToProductOrderDetail carries
 * a single orderId argument for the action whose id it reports.
 */
package com.braroza.cinema.vn.ui.ProductPayment;

import android.os.Bundle;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class ProductPaymentNavDirections {
    /**
     * Delegates to AppDirections.choosePointGiftCardOld and passes both values through unchanged.
     */
    public static AppDirections.ChoosePointGiftCardDirection toProductOrderDetail(int isRequestFromPOD, long paymentValue) {
        return AppDirections.choosePointGiftCardOld(isRequestFromPOD, paymentValue);
    }

    /**
     * Builds AppDirections.myGiftSelection() and attaches no arguments.
     */
    public static NavDirections toHome() {
        return AppDirections.myGiftSelection();
    }

    /**
     * Delegates to AppDirections.voucherCoupon with the same three arguments in the same order.
     */
    public static AppDirections.VoucherCouponDirection toPaymentResult(int type, boolean isChoosed, int premierRequestItem) {
        return AppDirections.voucherCoupon(type, isChoosed, premierRequestItem);
    }

    public static ActionToProductOrderDetail actionToProductOrderDetail(String orderId) {
        return new ActionToProductOrderDetail(orderId);
    }

    public static class ActionToProductOrderDetail implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ActionToProductOrderDetail(String orderId) {
            // Null is rejected here, so the "orderId" key is always present and getArguments
            // always emits a string value for it.
            if (orderId == null) {
                throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("orderId", orderId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (arguments.containsKey("orderId")) {
                String orderId = (String) arguments.get("orderId");
                result.putString("orderId", orderId);
            }
            return result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;

            ActionToProductOrderDetail that = (ActionToProductOrderDetail) object;
            // Both instances always hold the key, since the constructor requires it, so in
            // practice this check never fails.
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != null ? !getOrderId().equals(that.getOrderId()) : that.getOrderId() != null) {
                return false;
            }
            // getActionId returns a fixed resource id, so two instances of this class are equal
            // exactly when their orderId strings are equal.
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds orderId into the hash first and the action id second, as 31 * (31 +
            // orderId.hashCode()) + actionId, which stays consistent with equals.
            result = 31 * result + (getOrderId() != null ? getOrderId().hashCode() : 0);
            return 31 * result + getActionId();
        }

        @Override
        public String toString() {
            return "ActionProductPaymentToProductOrderDetail(actionId=" + getActionId() + "){" +
                    "orderId=" + getOrderId() +
                    "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_productPayment_to_productOrderDetail;
        }

        @SuppressWarnings("unchecked")
        public String getOrderId() {
            return (String) arguments.get("orderId");
        }
    }
}
