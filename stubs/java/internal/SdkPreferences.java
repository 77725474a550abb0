/*
 * Stand-in for the push SDK's internal SdkPreferences (netcore/pritanor SDK internals, not served by
 * any registry): the app a tapped notification opens. It answers this app's package and its
 * launcher activity.
 */
package internal;

import android.content.Context;
import android.content.Intent;

public final class SdkPreferences {

    private final Context context;

    private SdkPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SdkPreferences getInstance(Context context) {
        return new SdkPreferences(context);
    }

    public String getTargetPackage() {
        return context.getPackageName();
    }

    public String getTargetClass() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launcher == null ? "" : launcher.getComponent().getClassName();
    }
}
