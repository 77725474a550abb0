/*
 * Holds the Application passed at construction and builds a new AppHelper on each createHelper
 * call.
 */
package app.util;

import android.app.Application;

public class AppComponent {
    public final Application application;

    public AppComponent(Application application) {
        this.application = application;
    }

    public AppHelper createHelper() {
        return new AppHelper();
    }

    public Application getApplication() {
        return application;
    }
}
