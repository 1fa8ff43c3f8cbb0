/*
 * Binder interface carrying three callbacks with Bundle payloads: extraction progress, extraction
 * error, and a state change with two Bundles.
 */
package app.assetpacks;

import android.os.Bundle;
import android.os.IInterface;

public interface ExtractionCallback extends IInterface {
    void onExtractionProgress(Bundle bundle);

    void onExtractionError(Bundle bundle);

    void onStateChanged(Bundle bundle, Bundle bundle2);
}
