/*
 * Stand-in for the OTP entry view of the android-otpview-pinview library (com.mukesh.OtpView), which
 * no registry here serves. Like the library's view it is an EditText: the OTP screen only sets and
 * reads its text, input type and text watchers, which the EditText gives as they are.
 */
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * No item boxes or completion listener here.
 */
public class OtpView extends AppCompatEditText {

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
