package app.browser;

import com.evlatra.cvr.browser.TrimVideoFragment;

import java.util.TimerTask;

import app.coroutines.CoroutineLauncher;
import kotlinx.coroutines.Dispatchers;

/**
 * Timer callback that hops onto the main dispatcher each tick, because the progress marker is a
 * view update.
 */
public final class ProgressUpdateTask extends TimerTask {
    public final TrimVideoFragment fragment;

    @Override
    public void run() {
        // Each run starts a fresh coroutine in the fragment's scope; nothing here cancels earlier
        // ones.
        CoroutineLauncher.launch$default(fragment.scope, Dispatchers.getMain(), null, new TrimProgressCoroutine(fragment, null), 2, null);
    }

    public ProgressUpdateTask(TrimVideoFragment trimVideoFragment) {
        super();
        fragment = trimVideoFragment;
    }
}
