/*
 * Holds the terminal code and URL read from a JSON object, and returns empty strings where a field
 * is null.
 */
package com.braroza.cinema.vn.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class VNPay implements Serializable {

    String tmnCode;
    String url;

    public VNPay(JSONObject jsonObject) {
        try {
            // The key is read with this exact casing.
            tmnCode = jsonObject.optString("Tmn_code");
            url = jsonObject.optString("url");
        } catch (Exception ignored) {

        }
    }

    public String getTmnCode() {
        return tmnCode == null ? "" : tmnCode;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
