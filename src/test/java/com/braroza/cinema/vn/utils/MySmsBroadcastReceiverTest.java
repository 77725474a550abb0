/*
 * Feeds MySmsBroadcastReceiver two SMS Retriever broadcasts in turn, a SUCCESS status with a
 * message and a TIMEOUT status without one. Its listener must hear the message text and then
 * onTimeout, and onError must not be called.
 */
package com.braroza.cinema.vn.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySmsBroadcastReceiverTest {

    @Test
    public void retrievedSmsReachesTheListenerAndTimeoutIsReported() {
        List<String> heard = new ArrayList<>();
        MySmsBroadcastReceiver receiver = new MySmsBroadcastReceiver();
        receiver.setListener(new MySmsBroadcastReceiver.SmsListener() {
            public void onSmsReceived(String message) { heard.add(message); }
            public void onError(String status) { heard.add("error"); }
            public void onTimeout() { heard.add("timeout"); }
        });
        receiver.onReceive(RuntimeEnvironment.getApplication(), retrieved(CommonStatusCodes.SUCCESS, "Your OTP is 123456"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), retrieved(CommonStatusCodes.TIMEOUT, null));
        // The list's order shows that each callback runs inside its own onReceive call.
        assertEquals(List.of("Your OTP is 123456", "timeout"), heard);
    }

    private static Intent retrieved(int code, String message) {
        Bundle extras = new Bundle();
        // The receiver reads this Status to choose the callback; for TIMEOUT the message extra is
        // null.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(code));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }
}
