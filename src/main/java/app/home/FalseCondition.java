/*
 * Supplies a splash-screen condition that never holds, so the splash screen is not kept on screen;
 * the producer given to the constructor is neither stored nor called.
 */
package app.home;

import androidx.core.splashscreen.SplashScreen;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FalseCondition implements SplashScreen.KeepOnScreenCondition {
    @Override
    public final boolean shouldKeepOnScreen() {
        Boolean valueOf = Boolean.FALSE;
        Intrinsics.checkNotNullExpressionValue(valueOf, "invoke(...)");
        return valueOf.booleanValue();
    }

    public FalseCondition(Function0 producer) {
    }
}
