package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Opens a page in a custom tab of a browser that supports them, or starts the fallback intent
 * (the app's web view) when there is none.
 */
public class CustomTabLauncher {

    public static void launch(Activity activity, CustomTabsConfig customTab, Uri uri, Intent fallback) {
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (services == null || services.isEmpty()) {
            if (fallback != null) {
                activity.startActivity(fallback);
            }
            return;
        }
        customTab.intent.setPackage(services.get(0).serviceInfo.packageName);
        customTab.intent.setData(uri);
        activity.startActivity(customTab.intent, customTab.startAnimationBundle);
    }
}
