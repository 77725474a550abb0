/*
 * Resolves a dynamic link from an incoming Intent. It always starts a lookup through the api
 * client, then returns an already-completed task if the Intent carries parcelled link data, and
 * returns the lookup task otherwise. The analytics connector goes into each request and may be
 * null; the constructor then only logs a warning.
 */
package app.util;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public final class FirebaseDynamicLinkClient extends SignInHelper {

    public final AnalyticsConnector analytics;
    public final com.google.android.gms.common.api.b<com.google.android.gms.common.api.a_2.d.c> apiClient;

    public FirebaseDynamicLinkClient(AppHandle app, AnalyticsConnector analytics) {
        // Builds the api client from the app's context.
        this(new DynamicLinksClient(app.getContext()), analytics);
    }

    public FirebaseDynamicLinkClient(com.google.android.gms.common.api.b<com.google.android.gms.common.api.a_2.d.c> apiClient, AnalyticsConnector analytics) {
        this.apiClient = apiClient;
        this.analytics = analytics;
        if (analytics == null) {
            Log.w("FDL", "FDL logging failed. Add a dependency for Firebase Analytics to your app to enable logging of Dynamic Link events.");
        }
    }

    @Override
    public final Task<PendingLinkData> getSignInResultFromIntent(Intent data) {
        DynamicLinkRequest request = new DynamicLinkRequest(analytics, data.getDataString());
        // The lookup starts even when the intent already carries link data; in that case its task
        // is not returned.
        Task dataTask = apiClient.l(request);

        // Link data already carried by the intent takes precedence over the lookup task.
        DynamicLinkData firebaseDynamicLinkData = IntentParcels.readExtra(data, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", DynamicLinkData.CREATOR);
        PendingLinkData result = firebaseDynamicLinkData != null
                ? new PendingLinkData(firebaseDynamicLinkData)
                : null;
        return result != null ? CompletedTasks.forResult(result) : dataTask;
    }
}
