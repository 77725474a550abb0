/*
 * Analytics task that, when executed, registers the given measurement listener with the service of
 * its enclosing AnalyticsCore. Its qualified super call binds it to that instance.
 */
package app.util;

public final class RegisterMeasurementListenerTask extends AnalyticsCore.AnalyticsTask {
    public final AnalyticsCore analyticsCore;

    public final AnalyticsCore.MeasurementListener listener;

    public RegisterMeasurementListenerTask(AnalyticsCore analyticsCore, AnalyticsCore.MeasurementListener listener) {
        analyticsCore.super();
        this.analyticsCore = analyticsCore;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        AnalyticsCore.getService(analyticsCore).registerOnMeasurementEventListener(this.listener);
    }
}
