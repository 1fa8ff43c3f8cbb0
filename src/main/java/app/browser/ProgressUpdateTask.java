/*
 * Timer task that, on each run, launches TrimProgressCoroutine on the main dispatcher in the
 * fragment's scope, so the progress marker update runs on the main thread instead of the timer
 * thread.
 */
package app.browser;

import com.evlatra.cvr.browser.TrimVideoFragment;

import java.util.TimerTask;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProgressUpdateTask extends TimerTask {
    public final TrimVideoFragment fragment;

    @Override
    public void run() {
        BuildersKt.launch(fragment.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TrimProgressCoroutine(fragment, null));
    }

    public ProgressUpdateTask(TrimVideoFragment trimVideoFragment) {
        super();
        fragment = trimVideoFragment;
    }
}
