package app.util;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base for a binder that serves the bitmap descriptor factory delegate interface.
 */
public abstract class BitmapDescriptorFactoryStub extends BinderBase implements RemoteItemService {

    /**
     * Converts a binder into the interface.
     *
     * Returns null if obj is null, the local object if it already implements the interface,
     * and a proxy otherwise.
     */
    public static RemoteItemService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A binder from the same process returns its local object directly, with no proxy and no
        // parceling.
        IInterface iin = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        // For a remote binder queryLocalInterface gives null, so instanceof fails and a proxy is
        // built.
        if (iin instanceof RemoteItemService) {
            return (RemoteItemService) iin;
        } else {
            return new BitmapDescriptorFactoryProxy(obj);
        }
    }

    protected BitmapDescriptorFactoryStub() {
        super(null);
    }

}
