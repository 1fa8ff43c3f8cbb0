/*
 * Holds the six parts of a live view screen, either as the views themselves or as providers that
 * produce them. The first constructor stores ready-made views. The second wires providers from a
 * ProviderModule, where later providers take earlier ones as inputs, so the construction order
 * matters. Fields are typed Object so the same class can hold either form.
 */
package app.util;

import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.assetpacks.CachedProvider;
import app.assetpacks.ValueProvider;

public final class LiveViewLayout {
    /**
     * Holds a view or a provider depending on which constructor ran, so callers must know which
     * form they have before casting.
     */
    public Object rootLayout;
    public Object surfaceView;

    public Object viewFrame;

    public Object footerLayout;
    public Object overlayLayout;
    public Object statusText;

    public LiveViewLayout(ConstraintLayout rootLayout, View viewFrame, SurfaceView surfaceView, RelativeLayout overlayLayout, TextView statusText, LinearLayout footerLayout) {
        this.rootLayout=rootLayout;
        this.viewFrame = viewFrame;
        this.surfaceView = surfaceView;
        this.overlayLayout = overlayLayout;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
    }

    // Builds the provider graph; every provider is wrapped in a CachedProvider unless it already is one.
    public LiveViewLayout(ProviderModule module) {
        ModuleProvider moduleProvider = new ModuleProvider(module);
        this.rootLayout = moduleProvider;
        // The frame provider depends only on the module provider.
        ValueProvider frameProvider = new DependentProvider(moduleProvider, (char[]) null, 0);
        if (!(frameProvider instanceof CachedProvider)) {
            frameProvider = new CachedProvider<>(frameProvider);
        }
        this.viewFrame = frameProvider;
        // The surface provider takes both the root and the frame, so it must be built after both.
        ValueProvider surfaceProvider = new androidx.appcompat.widget.k_2((ValueProvider) this.rootLayout, frameProvider);
        this.surfaceView = !(surfaceProvider instanceof CachedProvider) ? new CachedProvider<>(surfaceProvider) : surfaceProvider;
        ValueProvider overlayProvider = new DependentProvider((ValueProvider) this.rootLayout, (byte[]) null, 0);
        if (!(overlayProvider instanceof CachedProvider)) {
            overlayProvider = new CachedProvider<>(overlayProvider);
        }
        this.overlayLayout = overlayProvider;
        // Combines the surface and overlay providers with the root. It reads this.surfaceView, so
        // that field must already be set.
        ValueProvider statusProvider =
                new CompositeProvider(
                        (ValueProvider) this.surfaceView,
                        overlayProvider,
                        (ValueProvider) this.rootLayout,
                        0);
        if (!(statusProvider instanceof CachedProvider)) {
            statusProvider = new CachedProvider<>(statusProvider);
        }
        this.statusText = statusProvider;
        // The footer depends only on the status provider, which makes it the last link in the
        // chain.
        ValueProvider footerProvider = new DependentProvider(statusProvider, 0);
        this.footerLayout = !(footerProvider instanceof CachedProvider) ? new CachedProvider<>(footerProvider) : footerProvider;
    }
}
