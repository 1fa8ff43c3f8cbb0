/*
 * Runnable that, each time it runs, launches a fresh ModelMenuUpdateCoroutine for the held
 * fragment in the scope held in its modelLazy field.
 */
package app.wifi;

import com.evlatra.cvr.setup.ModelMenuFragment;

public final class ModelMenuLaunchRunnable implements Runnable {
    public final ModelMenuFragment fragment;

    public ModelMenuLaunchRunnable(ModelMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each run starts a new coroutine, so running this twice schedules the Wi-Fi dialog twice.
     */
    @Override
    public final void run() {
        ModelMenuFragment fragment = this.fragment;
        // The context and start are the defaults of the launch call.
        kotlinx.coroutines.BuildersKt.launch(
                fragment.modelLazy,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ModelMenuUpdateCoroutine(fragment, null));
    }
}
