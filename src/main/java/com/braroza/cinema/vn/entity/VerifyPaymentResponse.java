/*
 * Carries the result of a payment check read from JSON: a response code, a message, and a delay in
 * seconds taken from the camel-case secondDelay key. extraInfo is never read from JSON; it holds
 * whatever object a caller attaches through setExtraInfo, and stays null until then.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class VerifyPaymentResponse implements Serializable {
    String paymentMethod;
    String message;
    int responseCode;
    int secondDelay;

    Object extraInfo;


    public VerifyPaymentResponse(JSONObject object) {
        this.paymentMethod = object.optString("payment_method");
        this.message = object.optString("message");
        this.responseCode = object.optInt("response_code");
        this.responseCode = object.optInt("response_code");
        this.secondDelay = object.optInt("secondDelay");
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getSecondDelay() {
        return secondDelay;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }
}
