/*
 * Stand-in for Firebase Dynamic Links (FirebaseDynamicLinks), which no registry serves. Only the
 * calls the app makes: getInstance() and getDynamicLink(Intent). A link arrives as the "link"
 * query parameter of the intent's URI, as dynamic links carry it; otherwise the task succeeds
 * with no link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static synchronized FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data != null && data.isHierarchical() && data.getQueryParameter("link") != null) {
            return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(data.getQueryParameter("link"))));
        }
        // Short links, which the SDK resolves online, give null here.
        return Tasks.forResult(null);
    }
}
