/*
 * Receives SMS Retriever results and passes them to one optional listener. Success gives the
 * message text, and a timeout or an error calls the matching callback. Other actions and status
 * codes are ignored. All exceptions are swallowed, so a missing extra or status simply produces no
 * callback.
 */
package com.braroza.cinema.vn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySmsBroadcastReceiver extends BroadcastReceiver {

    public SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts with any other action fall through without a callback.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Status codes other than the three handled cases reach no listener method.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // With no listener set, the result is dropped.
                        if (listener != null)
                            listener.onSmsReceived(message);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        if (listener != null)
                            listener.onTimeout();
                        break;
                    case CommonStatusCodes.ERROR:
                        if (listener != null)
                            listener.onError("Error");
                        break;
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Replaces any earlier listener, and passing null stops all callbacks.
     */
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    public interface SmsListener {
        void onSmsReceived(String message);

        void onError(String status);

        void onTimeout();
    }
}
