/*
 * Stand-in for the push SDK's internal NotificationTracker (netcore/pritanor SDK internals, not
 * served by any registry), which reports a tapped notification to the SDK's servers. It records
 * nothing.
 */
package internal;

import android.content.Context;

public final class NotificationTracker {

    public static void trackOpen(Context context, String trackId, String deeplink) {
    }
}
