/*
 * A Callable that, when called, first calls prepare on the owner's helper and then loads from the
 * helper's store, keyed by the request's a_5 field. It returns whatever that load returns.
 */
package app.util;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class LoadTask implements Callable {
    public final MeasurementManager owner;
    public final zzn request;

    @Override
    public final Object call() {
        MeasurementManager manager = owner;
        zzn zzn = this.request;
        MeasurementManager.getHelper(manager).prepare();
        return MeasurementManager.getHelper(manager).getStore().load(zzn.a_5);
    }

    public LoadTask(MeasurementManager owner, zzn request) {
        this.owner = owner;
        this.request = request;
    }
}
