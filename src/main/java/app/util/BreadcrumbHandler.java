/*
 * Breadcrumb source whose registration ignores the receiver and only logs a failure message.
 */
package app.util;

public class BreadcrumbHandler implements BreadcrumbSource {
    @Override
    public void registerHandler(BreadcrumbReceiver receiver) {
        CrashLogger.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
