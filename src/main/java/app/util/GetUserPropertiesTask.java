/*
 * Analytics task that, when executed, passes a property name and callback to getMaxUserProperties
 * on the service of its enclosing AnalyticsCore; onFailure hands the callback null instead.
 */
package app.util;

public final class GetUserPropertiesTask extends AnalyticsCore.AnalyticsTask {
    public final AnalyticsCore analyticsCore;

    public final String propertyName;

    public final UserPropertyCallback callback;

    public GetUserPropertiesTask(AnalyticsCore analyticsCore, String propertyName, UserPropertyCallback callback) {
        // The qualified super call binds this inner-class subclass to its enclosing AnalyticsCore
        // instance.
        analyticsCore.super();
        this.analyticsCore = analyticsCore;
        this.propertyName = propertyName;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        AnalyticsCore.getService(analyticsCore).getMaxUserProperties(this.propertyName, this.callback);
    }

    @Override
    public final void onFailure() {
        this.callback.onResult(null);
    }
}
