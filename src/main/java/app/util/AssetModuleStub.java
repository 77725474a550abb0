/*
 * Resolves a binder to an AssetModuleInterface: null gives null, a local object registered under
 * the asset-pack service descriptor is returned as is, and any other binder is wrapped in
 * AssetModuleServiceProxy.
 */
package app.util;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AssetModuleStub extends AidlStub implements AssetModuleInterface {
  protected AssetModuleStub() {
    super(null);
  }

  public static AssetModuleInterface asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface =
        iBinder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    if (queryLocalInterface instanceof AssetModuleInterface) {
      return (AssetModuleInterface) queryLocalInterface;
    }
    return new AssetModuleServiceProxy(iBinder);
  }
}
