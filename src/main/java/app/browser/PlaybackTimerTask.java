/*
 * Timer task that runs only while isPlaying holds TRUE. It checks the player's position and, once
 * that passes stopPositionMs, posts reachedEnd and then pauses playback.
 */
package app.browser;

import java.util.Objects;
import java.util.TimerTask;

import org.videolan.libvlc.MediaPlayer;

public final class PlaybackTimerTask extends TimerTask {
    public final TrimVideoViewModel playerModel;

    public PlaybackTimerTask(TrimVideoViewModel trimVideoViewModel) {
        super();
        this.playerModel = trimVideoViewModel;
    }

    @Override
    public void run() {
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.playerModel.isPlaying.getValue(), Boolean.TRUE)) {
            TrimVideoViewModel playerModel = this.playerModel;
            Objects.requireNonNull(playerModel);
            try {
                MediaPlayer player = playerModel.mediaPlayer;
                // With no player, checkNotNull throws and the empty catch swallows it, so that
                // tick does nothing.
                Long currentTime = player == null ? null : Long.valueOf(player.getTime());
                kotlin.jvm.internal.Intrinsics.checkNotNull(currentTime);
                // Playback stops only when the time is strictly beyond the stop point; a time
                // equal to stopPositionMs keeps playing.
                if (currentTime > playerModel.stopPositionMs) {
                    playerModel.reachedEnd.postValue(Boolean.TRUE);
                    playerModel.pausePlayback();
                }
            } catch (Exception e) {
            }
        }
    }
}
