/*
 * Receives Firebase push messages and logs them. It hands any non-empty data payload to
 * PushHandler as a JSON object built from the data map. A notification-only message is logged and
 * nothing else happens.
 */
package in.netcore.smartechfcm.push_notification;

import internal.PushHandler;

import com.google.firebase.messaging.RemoteMessage;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public static final String logTag = FirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d(logTag, "From: " + message);
        // The null check comes after the first log, which only concatenates the message into a
        // string.
        if (message == null)
            return;
        if (message.getNotification() != null) {
            Log.d(logTag, "Notification Body: " + message.getNotification().getBody());
        }

        Bundle bundle = new Bundle();
        Map<String, String> data = message.getData();

        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        if (message.getData().size() > 0) {
            Log.d(logTag, "Data Payload: " + message.getData().toString());

            try {
                // The JSONObject(Map) constructor turns each string key and value into a JSON
                // field; a failure while building or handling it is logged and swallowed, so the
                // callback returns normally.
                JSONObject jsonObject = new JSONObject(message.getData());
                PushHandler.handlePayload(getApplicationContext(), jsonObject, 0);
            } catch (Exception e) {
                Log.e(logTag, "Error: " + e.getMessage());
            }
        }
    }
}
