package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import checks.NullChecks;

import text.match.StringSearchKt;

public final class LegacyDownloadCheck {
    /**
     * Returns true only on API 29 and above, and there only when the stored legacy flag is not
     * set. Below API 29 the result is always false. Devices that are not listed never read the
     * preference, so they always get true on API 29 and above.
     */
    public static final boolean isLegacyDownload(Context context) {
        NullChecks.checkParameter(context, "context");
        if (Build.VERSION.SDK_INT >= 29) {
            String manufacturer = Build.MANUFACTURER;
            NullChecks.checkValue(manufacturer, "MANUFACTURER");
            String lowerCase = manufacturer.toLowerCase();
            NullChecks.checkValue(lowerCase, "this as java.lang.String).toLowerCase()");
            // Sony devices and the models listed below consult the stored legacy download flag
            boolean listedDevice = true;
            if (!StringSearchKt.contains(lowerCase, "sony", false, 2)) {
                NullChecks.checkValue(manufacturer, "MANUFACTURER");
                String lowerCase2 = manufacturer.toLowerCase();
                NullChecks.checkValue(lowerCase2, "this as java.lang.String).toLowerCase()");
                String model = Build.MODEL;
                // Google, Nokia and General Mobile devices count as listed whatever their model.
                // Other manufacturers count as listed only for the specific models checked below.
                // Each check runs only while no earlier check has matched.
                if (!StringSearchKt.contains(lowerCase2, "google", false, 2) && !StringSearchKt.contains(lowerCase2, "nokia", false, 2) && !StringSearchKt.contains(lowerCase2, "general mobile", false, 2)) {
                    listedDevice = false;
                    if (StringSearchKt.contains(lowerCase2, "xiaomi", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "Mi A2", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "xiaomi", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "Mi A3", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "htc", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        // HTC model names are checked in two spellings, so both "HTC U11 Life" and
                        // "HTC U11 life" match.
                        listedDevice = StringSearchKt.contains(model, "HTC U11 Life", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "htc", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "HTC U11 life", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "lge", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "LM-Q910", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "motorola", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "motorola one", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "motorola", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "Motorola One Power", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "motorola", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "moto x4", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "sharp", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        // The Sharp checks are substring tests on the model name, so any model
                        // that contains "S1" or "S2" matches.
                        listedDevice = StringSearchKt.contains(model, "S1", false, 2);
                    }
                    if (!listedDevice && StringSearchKt.contains(lowerCase2, "sharp", false, 2)) {
                        NullChecks.checkValue(model, "model");
                        listedDevice = StringSearchKt.contains(model, "S2", false, 2);
                    }
                }
            }
            boolean legacy = false;
            if (listedDevice) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("IS_LEGACY_DOWNLOAD", 0);
                // If the preferences object is null, the flag counts as unset.
                legacy = sharedPreferences != null ? sharedPreferences.getBoolean("KEY_BOOLEAN", false) : false;
            }
            if (!legacy) {
                return true;
            }
        }
        return false;
    }
}
