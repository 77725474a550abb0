package app.util;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;

/**
 * Hands each location update of the fused location client to the listener (MainActivity).
 */
public class LocationUpdateCallback extends LocationCallback {

    public final LocationListener listener;

    public LocationUpdateCallback(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // Only the newest location of each batch is passed on; any earlier ones in the same result
        // are not.
        listener.onLocationChanged(result.getLastLocation());
    }
}
