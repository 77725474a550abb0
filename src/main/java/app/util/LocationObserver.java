/*
 * Callback interface whose implementations receive each Location passed to onLocationChanged.
 */
package app.util;

import android.location.Location;

public interface LocationObserver {
    public void onLocationChanged(Location location);
}
