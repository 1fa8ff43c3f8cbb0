/*
 * Listener that turns libVLC player events into TrimVideoViewModel LiveData updates and also
 * handles the result of an FFmpegKit trim session. onEvent sets playing, end, seek, error and
 * loading flags and, on the first time change, starts a half-second timer that polls playback;
 * handleCommandResult ends the loading state and logs a trim_video analytics event on success or
 * on failure.
 */
package app.browser;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ViewModelKt;

import java.util.Arrays;
import java.util.Timer;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.core.os.BundleKt;
import app.net.Analytics;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

public final class PlayerEventListener implements MediaPlayer.EventListener {
    public final TrimVideoViewModel viewModel;

    /**
     * A return code of 255 only clears isLoading. Success also sets progress to 100 and logs, and
     * any other failure sets isMuted, logs a failed event with the code as DESCRIPTION and writes
     * state, code and fail stack trace to the DP_LOG debug log.
     */
    public void handleCommandResult(Session commandResult) {
        TrimVideoViewModel vm = viewModel;
        boolean success = ReturnCode.isSuccess(commandResult.getReturnCode());

        if (success) {
            vm.isLoading.setValue(false);
            vm.progressPercent.setValue(Integer.valueOf(100));
            Bundle params = new Bundle();
            params.putString("STATUS", "success");
            Analytics.INSTANCE.logEvent(vm.application, "trim_video", params);
        } else {
            ReturnCode cmdStatus = commandResult.getReturnCode();
            boolean isCancelled = cmdStatus != null && cmdStatus.getValue() == 255;

            if (isCancelled) {
                vm.isLoading.setValue(false);
            } else {
                vm.isLoading.setValue(false);
                vm.isMuted.setValue(true);

                Bundle params = new Bundle();
                params.putString("STATUS", "failed");
                // A null status is logged as the text "null".
                params.putString("DESCRIPTION", String.valueOf(cmdStatus));
                Analytics.INSTANCE.logEvent(vm.application, "trim_video", params);

                // There is no space before the stack trace, so it follows the period directly.
                String msg = String.format("Command failed with state %s and rc %s.%s",
                        Arrays.copyOf(new Object[] {
                                commandResult.getState(),
                                commandResult.getReturnCode(),
                                commandResult.getFailStackTrace()
                        }, 3));
                Intrinsics.checkNotNullExpressionValue(msg, "format(format, *args)");
                Log.d("DP_LOG", msg);
            }
        }
    }

    @Override
    public void onEvent(AbstractVLCEvent abstractVLCEvent) {
        TrimVideoViewModel vm = viewModel;
        int eventType = ((MediaPlayer.Event) abstractVLCEvent).type;
        Intrinsics.checkNotNullParameter(vm, "this$0");

        switch (eventType) {
            case MediaPlayer.Event.Playing /* 260 */:
                vm.isPlaying.setValue(true);
                break;

            case MediaPlayer.Event.Paused /* 261 */:
                vm.isPlaying.setValue(false);
                break;

            // Stopped sets reachedEnd, while EndReached only marks pendingSeek.
            case MediaPlayer.Event.Stopped /* 262 */:
                vm.reachedEnd.setValue(true);
                break;

            case MediaPlayer.Event.EndReached /* 265 */:
                vm.pendingSeek = true;
                break;

            case MediaPlayer.Event.EncounteredError /* 266 */:
                Bundle errorBundle = BundleKt.bundleOf(new Pair<>("Error_code", "266"));
                Analytics.INSTANCE.logEvent(vm.application, "player_error", errorBundle);
                break;

            case MediaPlayer.Event.TimeChanged /* 267 */:
                // The polling timer is created once, on the first time change, and kept in
                // positionTimer; it runs PlaybackTimerTask every 500 ms starting at once, on a
                // thread that is not a daemon thread.
                if (vm.positionTimer == null) {
                    Timer timer = new Timer("videoProgressWatcher", false);
                    timer.scheduleAtFixedRate(new PlaybackTimerTask(vm), 0L, 500L);
                    vm.positionTimer = timer;
                }
                // A pending seek is finished by running PlayerSetupTask on the IO dispatcher in
                // the view model's scope, and the flag is cleared at once so later time changes
                // don't start it again.
                if (vm.isSeeking) {
                    BuildersKt.launch(
                            ViewModelKt.getViewModelScope(vm), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> PlayerSetupTaskKt.PlayerSetupTask(vm, continuation));
                    vm.isSeeking = false;
                }
                // Each time change clears the loading and error flags, undoing the hasError that a
                // Buffering event sets.
                vm.isLoadingVideo.setValue(false);
                vm.hasError.setValue(false);
                break;

            case MediaPlayer.Event.Buffering /* 259 */:
                vm.hasError.setValue(true);
                break;
        }
    }

    /**
     * The int argument is not stored or used.
     */
    public PlayerEventListener(TrimVideoViewModel trimVideoViewModel, int i) {
        viewModel = trimVideoViewModel;
    }
}
