/*
 * Stand-in for the error type of the ZaloPay merchant SDK (vn.zalopay.sdk.ZaloPayError), which no
 * registry serves. The app only passes it through its payment listener; the stand-in SDK never
 * reports an error, so no value is needed.
 */
package vn.weldalia.sdk;

public enum ZaloPayError {
}
