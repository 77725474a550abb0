/*
 * Handles the outcome of a connection attempt for a ServiceClient. On failure it retries with code
 * 16 when the client allows and can retry; otherwise it reports the result to the client's
 * connection callbacks and then to onConnectionFailed. Success reports ConnectionResult.e and
 * returns true.
 */
package app.util;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureHandler extends ServiceConnectionCallback {

    public final ServiceClient client;

    public ConnectionFailureHandler(ServiceClient client, int i, Bundle diedBundle) {
        super(client, i, null);
        this.client = client;
    }

    @Override
    public final void handleFailure(ConnectionResult connectResult) {

        if (client.isRetryAllowed() && ServiceClient.canRetry(client)) {
            ServiceClient.retryConnection(client, 16);
            return;
        }
        client.connectionCallbacks.reportResult(connectResult);
        client.onConnectionFailed(connectResult);
    }

    @Override
    public final boolean handleSuccess() {

        client.connectionCallbacks.reportResult(ConnectionResult.e);
        return true;
    }
}
