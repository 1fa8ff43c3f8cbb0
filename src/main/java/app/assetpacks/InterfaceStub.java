/*
 * Base binder stub that attaches itself under the given descriptor and hands incoming transactions
 * to dispatchTransaction, which subclasses override; the base version throws NullPointerException.
 */
package app.assetpacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    public InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public boolean dispatchTransaction(int code, Parcel parcel) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // codes above LAST_CALL_TRANSACTION are system transactions
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // enforceInterface throws SecurityException when the caller's interface token does not
            // match this stub's descriptor, so mismatched calls never reach dispatch.
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, parcel, reply, flags)) {
            return true;
        }
        // System transactions that the Binder superclass declined also end up here.
        return dispatchTransaction(code, parcel);
    }
}
