/*
 * Decides from the Android version, manufacturer, model and a stored flag whether legacy download
 * applies. Before Android 10 the answer is always false. On Android 10 and later, unlisted devices
 * always get true. Listed devices get true unless the KEY_BOOLEAN flag in the IS_LEGACY_DOWNLOAD
 * preferences is set, in which case the answer is false.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class LegacyDownloadCheck {
    public static final boolean isLegacyDownload(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Build.VERSION_CODES.Q is API level 29, Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String manufacturer = Build.MANUFACTURER;
            Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
            // Matching runs on the manufacturer lowercased with the default locale, and every test
            // is a substring check, so "Sony Mobile" counts as sony.
            String lowerCase = manufacturer.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
            // Sony devices and the models listed below consult the stored legacy download flag
            boolean listedDevice = true;
            if (!StringsKt.contains(lowerCase, "sony", false)) {
                Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
                String lowerCase2 = manufacturer.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase()");
                String model = Build.MODEL;
                // Manufacturers containing google, nokia or general mobile are listed for every
                // model and skip the model checks below.
                if (!StringsKt.contains(lowerCase2, "google", false) && !StringsKt.contains(lowerCase2, "nokia", false) && !StringsKt.contains(lowerCase2, "general mobile", false)) {
                    // Every other manufacturer starts unlisted and becomes listed only through one
                    // of the manufacturer and model pairs below; the first match ends the search.
                    listedDevice = false;
                    if (StringsKt.contains(lowerCase2, "xiaomi", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        // Model checks are case-sensitive substring tests on Build.MODEL, so a
                        // Xiaomi model "Mi A2 Lite" matches "Mi A2".
                        listedDevice = StringsKt.contains(model, "Mi A2", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "xiaomi", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "Mi A3", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "htc", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        // Both capitalizations of the HTC model are tested because the check is
                        // case-sensitive; likewise "motorola one" does not match a model written
                        // "Motorola One".
                        listedDevice = StringsKt.contains(model, "HTC U11 Life", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "htc", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "HTC U11 life", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "lge", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "LM-Q910", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "motorola", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "motorola one", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "motorola", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "Motorola One Power", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "motorola", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "moto x4", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "sharp", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        // Any Sharp model whose name contains S1 or S2 anywhere counts as listed.
                        listedDevice = StringsKt.contains(model, "S1", false);
                    }
                    if (!listedDevice && StringsKt.contains(lowerCase2, "sharp", false)) {
                        Intrinsics.checkNotNullExpressionValue(model, "model");
                        listedDevice = StringsKt.contains(model, "S2", false);
                    }
                }
            }
            boolean legacy = false;
            if (listedDevice) {
                // Preferences are read only for listed devices.
                SharedPreferences sharedPreferences = context.getSharedPreferences("IS_LEGACY_DOWNLOAD", Context.MODE_PRIVATE);
                // A missing key or a null preferences object counts as not legacy.
                legacy = sharedPreferences != null ? sharedPreferences.getBoolean("KEY_BOOLEAN", false) : false;
            }
            // For example, a Sony phone on Android 11 with KEY_BOOLEAN stored as true skips this
            // return and falls through to false.
            if (!legacy) {
                return true;
            }
        }
        // Reached before Android 10, or for a listed device whose stored flag is true.
        return false;
    }
}
