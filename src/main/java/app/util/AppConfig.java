package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and the device's last known location, held for the whole app. Created once in
 * MyApplication.onCreate; the location is set when the device reports one, and stays "" until then.
 */
public class AppConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static int barcodeWidth;
    private static String latitude = "";
    private static String longitude = "";

    /**
     * Each new instance overwrites the shared statics with its context's display size.
     */
    public AppConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Integer arithmetic: a 1080-pixel-wide screen gives 810.
        barcodeWidth = screenWidth * 3 / 4;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLatitude(String value) {
        latitude = value;
    }

    public static void setLongitude(String value) {
        longitude = value;
    }

    /**
     * This and the other getUser and getCurrent methods return the same values as getLatitude and
     * getLongitude.
     */
    public static String getUserLatitude() {
        return latitude;
    }

    public static String getUserLongitude() {
        return longitude;
    }

    public static String getCurrentLatitude() {
        return latitude;
    }

    public static String getCurrentLongitude() {
        return longitude;
    }
}
