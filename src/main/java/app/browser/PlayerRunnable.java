/*
 * Runnable carrying a PlayerFragment and a kind. run either hides the fragment's controls or asks
 * its PlayerViewModel to resume playback.
 */
package app.browser;

import com.evlatra.cvr.browser.PlayerFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Player runnables; kind 0 hides the controls, any other kind resumes playback.
 */
public final class PlayerRunnable implements Runnable {
    public final int kind;
    public final PlayerFragment fragment;

    public PlayerRunnable(PlayerFragment fragment, int caseId) {
        // The constructor's caseId parameter is stored as kind.
        this.kind = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PlayerFragment playerFragment;

        if (kind == 0) {
            playerFragment = this.fragment;
            Intrinsics.checkNotNullParameter(playerFragment, "this$0");
            // A run while the fragment is not visible does nothing.
            if (playerFragment.isVisible())
                playerFragment.setControlsVisible(false);
        }

        else {
            playerFragment = this.fragment;
            Intrinsics.checkNotNullParameter(playerFragment, "this$0");
            PlayerViewModel playerViewModel = playerFragment.viewModel;
            // Without a view model there is nothing to resume.
            if (playerViewModel == null)
                return;
            playerViewModel.resumePlayback();
        }
    }

}
