/*
 * Chooses the ZaloPay package name from the build flag, and holds the app id and transaction token
 * read from JSON as a serializable object.
 */
package com.braroza.cinema.vn.utils;

import app.util.BuildConfigFlags;

import java.io.Serializable;

import org.json.JSONObject;

public class ZaloPayment {

    /**
     * Production builds target the main package and other builds the .sb1 package.
     */
    public static final String ZALOPAY_PACKAGE = BuildConfigFlags.IS_PRODUCTION ? "vn.com.vng.zalopay" : "vn.com.vng.zalopay.sb1";

    public static class ZaloPayInfo implements Serializable {

        String appId, token;

        public ZaloPayInfo(JSONObject jsonObject) {
            try {
                // Read from the appid and zptranstoken keys; the getters map null fields to empty
                // strings.
                appId = jsonObject.optString("appid");
                token = jsonObject.optString("zptranstoken");
            } catch (Exception ignored) {

            }
        }

        public String getAppId() {
            return appId == null ? "" : appId;
        }

        public String getToken() {
            return token == null ? "" : token;
        }
    }
}
