package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that marshals calls into parcels and sends them to the remote binder.
 */
public final class AdIdServiceProxy implements AdIdService, IInterface {

    /**
     * The remote binder.
     */
    public final IBinder remote;

    /**
     * Transaction code for getting the advertisement ID.
     */
    private static final int CODE_GET_ID = 1;

    /**
     * Transaction code for determining ad tracking state.
     */
    private static final int CODE_IS_AD_TRACKING_LIMITED = 2;

    /**
     * Obtain a local proxy object for a service.
     *
     * @param binder binder to remote service with the service interface
     */
    public AdIdServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * The argument is ignored; the request always carries 1 as its flag.
     */
    @Override
    public final boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException {

        // Build the outgoing parcel; the flag is always sent as true.
        Parcel send = Parcel.obtain();
        // The token must match the descriptor the remote side enforces, or the call is rejected.
        send.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        send.writeInt(1);

        // Perform the transaction, and block.
        Parcel recv = transactAndRead(CODE_IS_AD_TRACKING_LIMITED, send);

        // Read and return the result.
        boolean result = recv.readInt() != 0;
        // The reply parcel is owned here once transactAndRead returns, so it is recycled after
        // reading.
        recv.recycle();
        return result;
    }

    /**
     * Perform a transaction on the remote service.  The outgoing parcel will be recycled
     * before this method returns.  The receiving parcel should also be handled: either read
     * and recycled or passed to yet another proxy.
     *
     * @param code transaction code
     * @param send outgoing parcel
     * @return incoming parcel
     */
    public final Parcel transactAndRead(int code, Parcel send) throws RemoteException {
        // Ownership of the returned parcel passes to the caller, who must recycle it.
        Parcel recv = Parcel.obtain();
        try {
            // Perform the transaction.
            remote.transact(code, send, recv, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // read.
            recv.readException();
        } catch (RuntimeException e) {
            // If a runtime exception occurred, recycle the incoming parcel, and throw it up.
            recv.recycle();
            // Only runtime exceptions recycle the reply here; a RemoteException from transact
            // leaves it unrecycled.
            throw e;
        } finally {
            // The outgoing parcel is recycled on every path, so callers must not touch it
            // afterwards.
            send.recycle();
        }
        return recv;
    }

    /**
     * Returns whatever string the service wrote, which may be null.
     */
    @Override
    public final String getId() throws RemoteException {

        // Build the outgoing parcel.
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

        // Perform the transaction, and block.
        Parcel recv = transactAndRead(CODE_GET_ID, send);

        // Read and return the ID.
        String id = recv.readString();
        recv.recycle();
        return id;
    }
}
