/*
 * Runs one of four UI follow-up actions chosen by the constructor, which stores a kind and two
 * untyped operands that run casts back. Kinds 4 and 5 start libVLC playback of a URL in one of two
 * dual-camera fragment types, using identical steps. Kind 6 dismisses a loading dialog held in a
 * Kotlin ObjectRef. Kind 7 dismisses a dialog and then returns the settings fragment to home. In
 * every branch, fragment work is gated on isAdded.
 */
package app.dispatch;

import android.app.ProgressDialog;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.evlatra.cvr.liveview.DualCamLandLiveViewFragment;
import com.evlatra.cvr.liveview.DualCamLiveViewFragment;
import com.evlatra.cvr.liveview.LiveViewFragment;
import com.evlatra.cvr.settings.SettingsFragment;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.Objects;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Defines a runnable whose action is chosen by the constructor used to create it. The merged
 * library branches (kinds 0 to 3: datatransport and Firebase internals nothing here builds) are
 * left out.
 */
public final class MultiTaskRunnable implements Runnable {
  /**
   * Set by the constructors only to a value from 4 to 7. Run treats any value outside 4 to 6 as
   * kind 7.
   */
  public final int kind;
  public final Object first;
  public final Object second;

  @Override
  public final void run() {
    switch (kind) {
      case 4: {
        DualCamLandLiveViewFragment fragment = (DualCamLandLiveViewFragment) first;
        String url = (String) second;
        MediaPlayer player = fragment.mediaPlayer;
        // Playback needs a player, a video layout and an attached fragment. If any is missing, the
        // run does nothing and the URL is dropped.
        if (player != null && (fragment.videoLayout != null && fragment.isAdded())) {
          try {
            // Each step rereads fragment.mediaPlayer and null-checks it, so a step is skipped if
            // the field is null at that moment. The Media itself is built from the player captured
            // above.
            MediaPlayer attachedPlayer = fragment.mediaPlayer;
            if (attachedPlayer != null) {
              VLCVideoLayout layout = fragment.videoLayout;
              Objects.requireNonNull(layout);
              // Attaches the layout with no display manager, subtitles enabled and no TextureView.
              attachedPlayer.attachViews(layout, null, true, false);
            }
            Media media = new Media(player.getLibVLC(), Uri.parse(url));
            // Enables hardware decoding without forcing it, so libVLC may still fall back to
            // software decoding.
            media.setHWDecoderEnabled(true, false);
            MediaPlayer mediaPlayer = fragment.mediaPlayer;
            if (mediaPlayer != null) {
              mediaPlayer.setMedia(media);
            }
            // setMedia has already taken the media, so this release drops only the local
            // reference.
            media.release();
            MediaPlayer playingPlayer = fragment.mediaPlayer;
            if (playingPlayer != null) {
              playingPlayer.play();
            }
          } catch (Exception e) {
            // playback failures are ignored
          }
        }
        return;
      }
      case 5: {
        // Same sequence as kind 4, for the other dual-camera fragment type.
        DualCamLiveViewFragment fragment = (DualCamLiveViewFragment) first;
        String url = (String) second;
        MediaPlayer player = fragment.mediaPlayer;
        if (player != null && (fragment.videoLayout != null && fragment.isAdded())) {
          try {
            MediaPlayer attachedPlayer = fragment.mediaPlayer;
            if (attachedPlayer != null) {
              VLCVideoLayout layout = fragment.videoLayout;
              Objects.requireNonNull(layout);
              attachedPlayer.attachViews(layout, null, true, false);
            }
            Media media = new Media(player.getLibVLC(), Uri.parse(url));
            media.setHWDecoderEnabled(true, false);
            MediaPlayer mediaPlayer = fragment.mediaPlayer;
            if (mediaPlayer != null) {
              mediaPlayer.setMedia(media);
            }
            media.release();
            MediaPlayer playingPlayer = fragment.mediaPlayer;
            if (playingPlayer != null) {
              playingPlayer.play();
            }
          } catch (Exception e) {
            // playback failures are ignored
          }
        }
        return;
      }
      case 6: {
        Fragment fragment = (LiveViewFragment) first;
        // The dialog is read from the ObjectRef's element at run time, so the branch sees whatever
        // the caller stored last. A null element means there is nothing to dismiss.
        ObjectRef loadingDialog = (ObjectRef) second;
        if (fragment.isAdded()) {
          ProgressDialog dialog = (ProgressDialog) loadingDialog.element;
          if (dialog != null) {
            dialog.dismiss();
          }
        }
        return;
      }
      // Reached for kind 7. The dialog is dismissed even if the fragment is detached, while
      // returnToHome runs only when the fragment is still added.
      default: {
        ProgressDialog progressDialog = (ProgressDialog) first;
        SettingsFragment fragment = (SettingsFragment) second;
        progressDialog.dismiss();
        if (fragment.isAdded()) {
          fragment.returnToHome();
        }
        return;
      }
    }
  }

  public MultiTaskRunnable(ProgressDialog first, SettingsFragment second) {
    kind = 7;
    this.first = first;
    this.second = second;
  }

  public MultiTaskRunnable(DualCamLandLiveViewFragment first, String second) {
    kind = 4;
    this.first = first;
    this.second = second;
  }

  public MultiTaskRunnable(DualCamLiveViewFragment first, String second) {
    kind = 5;
    this.first = first;
    this.second = second;
  }

  public MultiTaskRunnable(LiveViewFragment first, ObjectRef second) {
    kind = 6;
    this.first = first;
    this.second = second;
  }
}
