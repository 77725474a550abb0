/*
 * Adapts one TelemetryData value into a RemoteOperation: accept casts its first argument to a
 * client and its second to a ResultSink, logs the telemetry through the client's service
 * interface, then sets a null result.
 */
package app.util;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryConsumer implements RemoteOperation {

    public final TelemetryData data;

    public TelemetryConsumer(TelemetryData telemetryData) {
        this.data = telemetryData;
    }

    @Override
    public final void accept(Object object, Object obj) {
        TelemetryData telemetryData = this.data;
        BaseClient client = (TelemetryClient) object;
        ResultSink resultSink = (ResultSink) obj;
        Api.ClientKey clientKey = TelemetryApi.CLIENT_KEY;
        ((TelemetryService) client.getServiceInterface()).logTelemetry(telemetryData);
        resultSink.setResult(null);
    }
}
