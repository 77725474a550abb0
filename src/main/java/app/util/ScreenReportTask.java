/*
 * Sends the current screen to the measurement service when run. It gets the service through the
 * client, logs and stops if there is none, and otherwise sends the screen's instance id, name and
 * class name along with the app's package name. A null ScreenInfo is sent as id 0 with a null name
 * and class, and a RemoteException is logged rather than thrown.
 */
package app.util;

import android.os.RemoteException;

public final class ScreenReportTask implements Runnable {

    public final ScreenInfo screenInfo;

    public final MeasurementServiceClient service;

    public ScreenReportTask(MeasurementServiceClient serviceClient, ScreenInfo info) {
        this.service = serviceClient;
        this.screenInfo = info;
    }

    public final void run() {
        MeasurementService measurementService = MeasurementServiceClient.getService(service);
        if (measurementService == null) {
            service.logger().error().log("Failed to send current screen to service");
            return;
        }
        try {
            ScreenInfo info = this.screenInfo;
            if (info == null) {
                measurementService.sendCurrentScreen(0L, null, null, service.getContext().getPackageName());
            } else {
                measurementService.sendCurrentScreen(info.instanceId, info.name, info.className, service.getContext().getPackageName());
            }
            // Only reached after a successful send; on a RemoteException markServiceUsed is
            // skipped.
            MeasurementServiceClient.markServiceUsed(service);
        } catch (RemoteException e) {
            this.service.logger().error().logWithValue("Failed to send current screen to the service", e);
        }
    }
}
