/*
 * Applies a consent setting carried by a measurement request. run starts the manager, then acts
 * only when the consent feature and its flag are both on: on the worker thread it parses request.B
 * into ConsentSettings, stores it for the package in request.a_5, and calls onConsentUpdated only
 * if it differs from the value stored before.
 */
package app.util;

import com.google.android.gms.measurement.internal.zzn;

public final class ConsentUpdateTask implements Runnable {

    public final zzn request;

    public final MeasurementService service;

    public ConsentUpdateTask(MeasurementService service, zzn returnDest) {
        this.service = service;
        this.request = returnDest;
    }

    @Override
    public final void run() {

        MeasurementService.getManager(service).ensureStarted();
        final MeasurementManager manager = MeasurementService.getManager(service);
        final zzn request = this.request;
        if (ConsentFeature.isEnabled() && manager.getConfig().isFlagEnabled(Flags.CONSENT_FLAG)) {
            manager.getWorker().checkOnWorkerThread();
            manager.checkInitialized();
            Checks.requireNonEmpty(request.a_5);
            ConsentSettings consent = ConsentSettings.fromString(request.B);
            ConsentSettings previousConsent = manager.getConsent(request.a_5);
            manager.getLogger().debug().log("Setting consent, package, consent", request.a_5, consent);
            manager.setConsent(request.a_5, consent);
            if (consent.hasChangedFrom(previousConsent)) {
                manager.onConsentUpdated(request);
            }
        }
    }
}
