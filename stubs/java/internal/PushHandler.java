/*
 * Stand-in for the push SDK's internal PushHandler (netcore/pritanor SDK internals, not served by
 * any registry), which renders the SDK's own pushes. The SDK is not rebuilt: a payload handed to it
 * shows nothing.
 */
package internal;

import android.content.Context;

import org.json.JSONObject;

public final class PushHandler {

    public static void handlePayload(Context context, JSONObject payload, int source) {
    }
}
