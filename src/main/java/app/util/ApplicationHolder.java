/*
 * Keeps the Application passed to the constructor and returns it unchanged from getApplication.
 */
package app.util;

import android.app.Application;

public class ApplicationHolder {
    public final Application application;

    public ApplicationHolder(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return this.application;
    }
}
