/*
 * Client-side binder proxy that turns each callback into a transaction on a remote binder under
 * the asset pack extraction callback descriptor. Each method writes the int 1 before every Bundle,
 * the usual Parcel marker that a non-null value follows, then writes the Bundle itself. It sends
 * the parcel with its own transaction code: 2 for a state change, 3 for progress and 4 for an
 * error.
 */
package app.assetpacks;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import binder.BaseProxy;

public final class ExtractionCallbackProxy extends BaseProxy implements ExtractionCallback {
    public ExtractionCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback", 3);
    }

    @Override
    public final void onExtractionProgress(Bundle bundle) {
        Parcel data = createParcel();
        int token = ParcelHelper.initToken;
        data.writeInt(1);
        // A null bundle throws NullPointerException here, so no transaction is sent.
        bundle.writeToParcel(data, 0);
        sendTransaction(3, data);
    }

    @Override
    public final void onExtractionError(Bundle bundle) {
        Parcel data = createParcel();
        int token = ParcelHelper.initToken;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        sendTransaction(4, data);
    }

    @Override
    public final void onStateChanged(Bundle bundle, Bundle bundle2) {
        Parcel data = createParcel();
        int token = ParcelHelper.initToken;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.writeInt(1);
        // The two Bundles are written in argument order, and the receiving side has to read them
        // in that same order.
        bundle2.writeToParcel(data, 0);
        sendTransaction(2, data);
    }
}
