/*
 * Passes the "events" string from a result bundle to the callback, only for result code 2; other
 * codes are ignored.
 */
package app.util;

import android.os.Bundle;

public final class EventsResultListener implements BundleResultReceiver.Receiver {

    public DataCallback<String> callback;

    public EventsResultListener(DataCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int i, Bundle bundle) {
        if (i == 2) {
            this.callback.onData(bundle.getString("events"));
        }
    }
}
