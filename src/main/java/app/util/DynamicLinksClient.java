/*
 * Wraps a Google Play services API named DynamicLinks.API that takes no options. The static client
 * key and builder define how its client is made, and the constructor passes the context with null
 * options and default settings to GoogleApi.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class DynamicLinksClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final Api.ClientKey<DynamicLinksClientImpl> CLIENT_KEY = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<DynamicLinksClientImpl, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new DynamicLinksClientBuilder();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("DynamicLinks.API", CLIENT_BUILDER, CLIENT_KEY);

    public DynamicLinksClient(Context context) {
        super(context, API, null, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
