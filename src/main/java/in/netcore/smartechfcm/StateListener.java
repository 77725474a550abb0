/*
 * Handles a tapped push notification, but only when SDK preferences hold both a target package and
 * a target class. It reads the deeplink, track id, custom payload, action and push id from the
 * intent extras. It records an open unless the push is a test push. It then starts either the
 * app's launch activity or an ACTION_VIEW activity for the deeplink, passing customPayload and
 * deeplink as extras. When an action was present, it also cancels the notification by its push id.
 */
package in.netcore.smartechfcm;

import internal.NotificationTracker;
import internal.SdkPreferences;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class StateListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = SdkPreferences.getInstance(context).getTargetPackage();
        String className = SdkPreferences.getInstance(context).getTargetClass();
        String trackId = "", action = "";
        int pushId = 0;
        // equalsIgnoreCase against "" is only an emptiness test; with either value empty the whole
        // receive does nothing.
        if (!packageName.equalsIgnoreCase("") && !className.equalsIgnoreCase("")) {
            Bundle bundle = intent.getExtras();
            String deeplink = "";
            String customPaylod = "";
            Intent newIntent = new Intent();
            newIntent.setComponent(new ComponentName(packageName, className));
            if (bundle != null) {
                deeplink = bundle.getString("deeplink", "");
                trackId = bundle.getString("trid", "");
                customPaylod = bundle.getString("customPayload", "");
                // Both keys are read only when present, so action stays "" and pushId stays 0
                // otherwise.
                if (bundle.containsKey("action"))
                    action = bundle.getString("action", "");
                if (bundle.containsKey("pushid"))
                    pushId = bundle.getInt("pushid");
            }
            // Pushes whose track id is smartech_test_pn still open the app but are not tracked.
            if (!trackId.equals("smartech_test_pn")) {
                NotificationTracker.trackOpen(context, trackId, deeplink);
            }

            try {
                Intent intent1;
                // An empty or whitespace-only deeplink falls back to the app's own launch intent;
                // otherwise the link is parsed as a URI and opened with ACTION_VIEW.
                if (deeplink.trim().isEmpty()) {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                } else {
                    intent1 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplink));
                }
                // NEW_TASK is needed because the activity is started from a receiver's context,
                // not from an activity; CLEAR_TOP drops activities above an existing instance of
                // the target.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle1 = new Bundle();
                bundle1.putString("customPayload", customPaylod);
                bundle1.putString("deeplink", deeplink);
                intent1.putExtras(bundle1);
                context.startActivity(intent1);

            } catch (Exception e) {
                Log.e("StateListener", "Error: " + e.getMessage());
            }
            // Only notifications that carried an action are dismissed here; if there was no pushid
            // extra, id 0 is cancelled.
            if (!action.trim().isEmpty()) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(pushId);
            }
        }
    }

}
