/*
 * Seeks the fragment's libVLC player only when the user releases the seek bar. Progress is treated
 * as a percentage (0 to 100) of the media length, and after the seek the view model refreshes its
 * progress.
 */
package app.browser;

import android.widget.SeekBar;

import com.evlatra.cvr.browser.PlayerFragment;

import org.videolan.libvlc.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Seek bar listener that moves playback to the chosen position.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerFragment fragment;

    public SeekBarListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) { }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        MediaPlayer mediaPlayer = fragment.getMPlayer();
        // Without a player or a seek bar nothing happens.
        Long mediaLength = (mediaPlayer == null) ? null : Long.valueOf(mediaPlayer.getLength());

        if (mediaLength != null && seekBar != null) {
            MediaPlayer mediaPlayer2 = fragment.getMPlayer();
            if (mediaPlayer2 != null) {
                MediaPlayer mediaPlayer3 = fragment.getMPlayer();
                Long l = null;
                if (mediaPlayer3 != null) {
                    l = Long.valueOf(mediaPlayer3.getLength());
                }
                Intrinsics.checkNotNull(l);
                // Multiplying before dividing keeps precision. For example, a length of 120000 ms
                // at progress 25 gives 3000000 / 100 = 30000 ms.
                long progress = (l.longValue()*seekBar.getProgress())/100;
                mediaPlayer2.setTime(progress);
            }
            PlayerViewModel playerViewModel = fragment.viewModel;
            if (playerViewModel != null) {
                // The progress refresh runs even when the second player lookup returned null and
                // no seek happened.
                playerViewModel.updateProgress();
            }
        }
    }
}
