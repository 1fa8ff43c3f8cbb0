/*
 * Timer task that calls updateProgress on each run, but only while the player's isPlaying value is
 * true; null or false skips it.
 */
package app.browser;

import java.util.TimerTask;

public final class PlayerPollTask extends TimerTask {
    public final PlayerViewModel viewModel;

    @Override
    public void run() {
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.viewModel.isPlaying.getValue(), Boolean.TRUE)) {
            this.viewModel.updateProgress();
        }
    }

    public PlayerPollTask(PlayerViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }
}
