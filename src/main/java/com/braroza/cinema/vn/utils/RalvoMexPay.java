/*
 * Holds an order id and token read from JSON, and starts the payment SDK for the production or
 * development environment, as the build flag selects.
 */
package com.braroza.cinema.vn.utils;

import app.util.BuildConfigFlags;

import android.content.Context;

import com.ralvomex.paysdk.RalvoMexPaySdk;
import com.ralvomex.paysdk.utils.EnvironmentMode;

import java.io.Serializable;

import org.json.JSONObject;

public class RalvoMexPay implements Serializable {

    String orderId;
    String token;

    public RalvoMexPay(JSONObject jsonObject) {
        try {
            // optString yields an empty string for a missing key; with a null object, the
            // exception is swallowed, the fields stay null and the getters map them to empty
            // strings.
            orderId = jsonObject.optString("order_id");
            token = jsonObject.optString("token");
        } catch (Exception ignored) {

        }
    }

    public static boolean initSdk(Context context) {
        // When b returns false, c is called with the same arguments, but the method still returns
        // b's result, so callers see false on that call.
        boolean isOkay = RalvoMexPaySdk.d.b(context, BuildConfigFlags.IS_PRODUCTION ? EnvironmentMode.PRODUCTION : EnvironmentMode.DEV);
        if (!isOkay)
            RalvoMexPaySdk.d.c(context, BuildConfigFlags.IS_PRODUCTION ? EnvironmentMode.PRODUCTION : EnvironmentMode.DEV);
        return isOkay;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }
}
