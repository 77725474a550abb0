/*
 * Stand-in for the payment callback of the ZaloPay merchant SDK (vn.zalopay.sdk.listeners.PayOrderListener),
 * which no registry serves. Same three outcomes as the SDK's listener.
 */
package app.util;

import vn.weldalia.sdk.ZaloPayError;

public interface ZaloPayListener {

    void onPaymentSucceeded(String transactionId, String transToken, String appTransID);

    void onPaymentError(ZaloPayError zaloPayError, String transactionId, String transToken);

    void onPaymentCanceled(String transactionId, String transToken);
}
