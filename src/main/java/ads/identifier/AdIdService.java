/*
 * Binder interface for an advertising-ID service that reads the ID and the limit-ad-tracking flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException;

    String getId() throws RemoteException;
}
