/*
 * Binder interface returning a RemoteResult by int id; calls may throw RemoteException.
 */
package app.util;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteItemService extends IInterface
{

	RemoteResult getItem(int id) throws RemoteException;
}
