/*
 * Stand-in for the push and analytics SDK that the app initialises and reports to; the SDK is not served by
 * any registry. It lets the app's calls run and records nothing.
 */
package app.util;

import android.app.Application;
import android.content.Context;

public final class AnalyticsInitializer {

    public static void initialize(Application application) {
    }

    public static void init(String userId, boolean optIn) {
    }

    public static void setUser(String userId, boolean optIn) {
    }

    public static void setPushToken(String token) {
    }

    public static void reset(boolean clearUser) {
    }

    public static void logEvent(Context context, String event) {
    }

    public static void logScreen(Context context, String screenName) {
    }

    public static void logScreenView(Context context, String screenName) {
    }

    public static void trackScreen(Context context, String screenName) {
    }
}
