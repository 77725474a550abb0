package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.braroza.cinema.vn.ui.WebViewActivity;

/**
 * Opens a link in a Custom Tab of a browser that supports them; where none does, the fallback
 * intent (the in-app web view) is started instead.
 */
public class CustomTabLauncher {

    public static void launch(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, Intent fallback) {
        // Null when no installed browser supports Custom Tabs.
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            activity.startActivity(fallback);
        } else {
            // Pins the intent to that browser so no other app handles it.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Opens url in a plain Custom Tab, with the in-app web view as the fallback.
     */
    public static void launch(Activity activity, String url) {
        // The fallback hands the URL to WebViewActivity under "ext_url_params".
        launch(activity, new CustomTabsIntent.Builder().build(), Uri.parse(url),
                new Intent(activity, WebViewActivity.class).putExtra("ext_url_params", url));
    }
}
