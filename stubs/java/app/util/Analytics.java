/*
 * Stand-in for the app's wrapper over the hosted analytics SDK (screen views, logins, banner and
 * booking events); that SDK is not served by any registry. It lets the app's calls run and
 * records nothing.
 */
package app.util;

import android.content.Context;

public final class Analytics {

    public static void logScreen(Context context, String screenName) {
    }

    public static void logScreenView(Context context, String screenName) {
    }

    public static void setCurrentScreen(Context context, String screenName) {
    }

    public static void trackScreen(Context context, String screenName) {
    }

    public static void logEvent(Context context, String event) {
    }

    public static void trackEvent(Context context, String event) {
    }

    public static void logLogin(Context context, boolean success) {
    }

    public static void logAutoLogin(Context context, boolean success) {
    }

    public static void logSignUp(Context context, boolean success) {
    }

    public static void logBannerClick(Context context, Object banner) {
    }

    public static void trackTopBannerClick(Context context, Object banner) {
    }

    public static void trackFooterBannerClick(Context context, Object banner) {
    }

    public static void logCinemaView(Context context, Object cinema) {
    }

    public static void trackCinemaView(Context context, Object cinema) {
    }

    public static void logMovieDetail(Context context, Object movie) {
    }

    public static void trackMovie(Context context, Object movie) {
    }

    public static void trackNewsOffer(Context context, Object newsOffer) {
    }

    public static void trackSelectSeat(Context context, Object movie, Object cinema, Object session) {
    }

    public static void trackConcessionSelection(Context context, Object movie, Object cinema, Object session, Object combos) {
    }

    public static void trackTicketSelection(Context context, Object movie, Object cinema, Object session, Object combos, int seatCount) {
    }

    public static void trackTimeOfDay(Context context, Object time) {
    }
}
