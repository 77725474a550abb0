/*
 * Fetches conditional properties from the measurement service and hands them back through a shared
 * AtomicReference. run holds that reference's monitor throughout, stores either the service's list
 * or an empty list, and calls notify in finally, even after the early return, so a thread waiting
 * on the same reference wakes once a result is set. The service comes from the client; a missing
 * service or a RemoteException is logged and yields an empty list.
 */
package app.util;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertyTask implements Runnable {

    public final zzn config;

    public final String filter;

    public final String origin;

    public final String name;

    public final AtomicReference result;

    public final MeasurementServiceClient service;

    public ConditionalPropertyTask(MeasurementServiceClient serviceClient, AtomicReference resultReference, String origin, String name, String filter, zzn config) {
        this.service = serviceClient;
        this.result = resultReference;
        this.origin = origin;
        this.name = name;
        this.filter = filter;
        this.config = config;
    }

    public final void run() {
        synchronized (this.result) {
            try {
                MeasurementService measurementService = MeasurementServiceClient.getService(service);
                if (measurementService == null) {
                    this.service.logger().error().logWithValues("(legacy) Failed to get conditional properties; not connected to service", LogFormatter.format(this.origin), this.name, this.filter);
                    this.result.set(Collections.emptyList());
                    return;
                }
                // A null or empty origin selects the call that takes config; otherwise the
                // origin-scoped call is used and config is ignored.
                if (TextUtils.isEmpty(this.origin)) {
                    this.result.set(measurementService.getConditionalProperties(this.name, this.filter, this.config));
                } else {
                    this.result.set(measurementService.getConditionalPropertiesForOrigin(this.origin, this.name, this.filter));
                }
                // Only reached after a successful call.
                MeasurementServiceClient.markServiceUsed(this.service);
            } catch (RemoteException e) {
                this.service.logger().error().logWithValues("(legacy) Failed to get conditional properties; remote exception", LogFormatter.format(this.origin), this.name, e);
                this.result.set(Collections.emptyList());
            } finally {
                this.result.notify();
            }
        }
    }
}
