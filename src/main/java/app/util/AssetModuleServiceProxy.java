/*
 * Client-side Binder proxy that turns each call on the asset-module service interface into a
 * parcel sent through the binder it was built with. Every method takes a data parcel from the base
 * class, writes its arguments in a fixed order and passes the parcel to transact with a code that
 * picks the remote method. Nothing is read back here, so any result has to come through the
 * callback object, which is always written last.
 */
package app.util;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class AssetModuleServiceProxy extends ServiceProxy implements AssetModuleService {

    /**
     * Hands the binder and the remote interface descriptor string to the base class.
     */
    public AssetModuleServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    }

    @Override
    public final void startDownload(String str, Bundle bundle, Bundle bundle2, AssetModuleCallback callback) {
        // The write order (string, two bundles, callback) is the wire layout. The receiving side
        // reads the fields in the same sequence, so reordering or dropping one shifts every later
        // field.
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeBundle(s, bundle2);
        ParcelWriter.writeInterface(s, callback);
        // Each method uses its own transaction code. The code alone selects which remote method
        // runs, so it must stay in step with the service's interface.
        transact(7, s);
    }

    @Override
    public final void requestDownloadInfo(String str, Bundle bundle, Bundle bundle2, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeBundle(s, bundle2);
        ParcelWriter.writeInterface(s, callback);
        transact(11, s);
    }

    @Override
    public final void cancelDownload(String str, Bundle bundle, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeInterface(s, callback);
        transact(10, s);
    }

    @Override
    public final void getSessionStates(String str, Bundle bundle, Bundle bundle2, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeBundle(s, bundle2);
        ParcelWriter.writeInterface(s, callback);
        transact(6, s);
    }

    @Override
    public final void requestUpdateInfo(String str, Bundle bundle, Bundle bundle2, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeBundle(s, bundle2);
        ParcelWriter.writeInterface(s, callback);
        transact(9, s);
    }

    @Override
    public final void getPackStates(String str, List list, Bundle bundle, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        // writeTypedList writes the list size and then each Parcelable element, and a null list is
        // written as a length of -1. This is the only method that sends a list in place of a
        // second bundle.
        s.writeTypedList(list);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeInterface(s, callback);
        transact(14, s);
    }

    @Override
    public final void removePack(String str, Bundle bundle, AssetModuleCallback callback) {
        Parcel s = obtainData();
        s.writeString(str);
        ParcelWriter.writeBundle(s, bundle);
        ParcelWriter.writeInterface(s, callback);
        transact(5, s);
    }
}
