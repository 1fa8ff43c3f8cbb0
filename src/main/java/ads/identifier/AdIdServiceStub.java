/*
 * Abstract binder base for the advertising-ID service, with transactionCode fixed at zero.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends Binder implements AdIdService, IInterface {

    public static final int transactionCode = 0;
}
