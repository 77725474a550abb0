/*
 * Carries a reply's payload together with the error codes gathered for it; errors are added one at
 * a time or through setParseError, and read back as the first code or as one joined message.
 */
package com.braroza.cinema.vn.entity;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseData implements Serializable {
  Object data;
  ArrayList<ErrorCode> errorCodes;

  public void addErrorCode(ErrorCode errorCode) {
    if (errorCodes == null) {
      errorCodes = new ArrayList<>();
    }
    errorCodes.add(errorCode);
  }

  public ArrayList<ErrorCode> getErrorCodes() {
    if (errorCodes == null) {
      errorCodes = new ArrayList<>();
    }
    return errorCodes;
  }

  /**
   * Returns -1 when no error has been added.
   */
  public int getFirstErrorCode() {
    if (errorCodes != null && errorCodes.size() > 0) {
      return errorCodes.get(0).getErrorCode();
    }

    return -1;
  }

  /**
   * Joins every message in order with a newline between them, so "A" and "B" give "A\nB"; with no
   * errors the result is "".
   */
  public String getErrorMessage() {
    StringBuilder errorMessage = new StringBuilder();
    if (errorCodes == null) return "";

    for (int i = 0; i < errorCodes.size(); i++) {
      if (i == 0) {
        errorMessage.append(errorCodes.get(i).getErrorMessage());
      }
      else {
        errorMessage.append("\n" + errorCodes.get(i).getErrorMessage());
      }
    }

    return errorMessage.toString();
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  /**
   * For a reply that could not be read: drops its data and reports the app's generic error.
   */
  public void setParseError() {
    data = null;
    // Uses code 0, so getFirstErrorCode returns 0 when this is the first error.
    addErrorCode(new ErrorCode(0, MyApplication.getLocalizedString(R.string.error_message)));
  }
}
