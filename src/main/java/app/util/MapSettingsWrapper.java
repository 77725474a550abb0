/*
 * Wraps a ToggleService and turns the checked RemoteException from setToggled into an unchecked
 * RuntimeRemoteException. Callers of setEnabled therefore need no try block.
 */
package app.util;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class MapSettingsWrapper {
    public final ToggleService mapDelegate;

    public MapSettingsWrapper(ToggleService toggleService) {
        this.mapDelegate = toggleService;
    }

    public final void setEnabled(boolean enabled) {
        try {
            this.mapDelegate.setToggled(enabled);
            return;
        } catch (RemoteException remoteException) {
            throw new RuntimeRemoteException(remoteException);
        }
    }
}
