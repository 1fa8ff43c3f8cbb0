package app.wifi;

import com.evlatra.cvr.setup.ModelMenuFragment;

/**
 * Launches the update coroutine in the fragment's scope.
 */
public final class ModelMenuLaunchRunnable implements Runnable {
    public final ModelMenuFragment fragment;

    public ModelMenuLaunchRunnable(ModelMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ModelMenuFragment fragment = this.fragment;
        // The 3 and trailing null are default-argument mask values for the launch call.
        l8.a_2.i(
                fragment.modelLazy,
                null,
                0,
                new ModelMenuUpdateCoroutine(fragment, null),
                3,
                null);
    }
}
