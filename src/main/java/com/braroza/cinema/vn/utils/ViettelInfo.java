/*
 * Holds Viettel payment settings read from one JSON object: API URL, merchant data, order id,
 * version, type, two amount limits and three page addresses. The getters return the stored fields
 * without changes. The field defaults apply only with the no-argument constructor or when the JSON
 * object is null. A parsed object takes its values from the JSON.
 */
package com.braroza.cinema.vn.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ViettelInfo implements Serializable {

    /**
     * These defaults last only when no JSON is parsed; otherwise optString writes an empty string
     * for each missing key, so type becomes an empty string and not 0.
     */
    String urlCallApi = "", merchant_msisdn = "", merchant_code = "", order_id = "", version = "", type = "0", pageSuccess = "", pageError = "", pageResult = "";
    /**
     * Left at 0 by default; optLong also yields 0 when a key is missing or its value cannot be
     * read as a number.
     */
    long daily_amount_limit, trans_amount_limit;

    public ViettelInfo() {
    }

    /**
     * A null object throws at the first read, which is swallowed, so every field keeps its
     * default.
     */
    public ViettelInfo(JSONObject jsonObject) {
        try {
            urlCallApi = jsonObject.optString("url_api");
            merchant_msisdn = jsonObject.optString("merchant_msisdn");
            merchant_code = jsonObject.optString("merchant_code");
            order_id = jsonObject.optString("order_id");
            version = jsonObject.optString("version");
            type = jsonObject.optString("type");
            daily_amount_limit = jsonObject.optLong("daily_amount_limit");
            trans_amount_limit = jsonObject.optLong("trans_amount_limit");
            pageSuccess = jsonObject.optString("pageSuccess");
            pageError = jsonObject.optString("pageError");
            pageResult = jsonObject.optString("pageResult");
        } catch (Exception ignored) {

        }
    }

    public long getDailyAmountLimit() {
        return daily_amount_limit;
    }

    public String getMerchantCode() {
        return merchant_code;
    }

    public String getMerchantMsisdn() {
        return merchant_msisdn;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getPageError() {
        return pageError;
    }

    public String getPageResult() {
        return pageResult;
    }

    public String getPageSuccess() {
        return pageSuccess;
    }

    public long getTransAmountLimit() {
        return trans_amount_limit;
    }

    public String getType() {
        return type;
    }

    public String getUrlCallApi() {
        return urlCallApi;
    }

    public String getVersion() {
        return version;
    }
}
