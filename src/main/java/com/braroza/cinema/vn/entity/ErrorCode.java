/*
 * Carries an error's numeric code and message, read from a JSON object's code and detail keys or
 * passed in directly. optInt leaves the code at 0 when the key is missing, and getMessage is an
 * alias for getErrorMessage, which never returns null.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ErrorCode implements Serializable {
    int errorCode;
    String errorMessage;

    public ErrorCode() {
    }

    public ErrorCode(JSONObject object) {
        errorCode = object.optInt("code");
        errorMessage = object.optString("detail");
    }

    public ErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public String getMessage() {
        return getErrorMessage();
    }
}
