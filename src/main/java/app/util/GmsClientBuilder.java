/*
 * Extends Api.AbstractClientBuilder; its buildClient casts the options argument to ClientOptions,
 * throwing ClassCastException for any other type, and reads ClientConstants.DEFAULT_VALUE.
 */
package app.util;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GmsClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        ClientOptions clientOptions = (ClientOptions) options;
        int defaultValue = ClientConstants.DEFAULT_VALUE;
        throw null;
    }
}
