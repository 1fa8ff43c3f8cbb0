package app.browser;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import app.media.FileEntry;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public final class TrimVideoViewModel extends BaseBrowserViewModel {
    public int cameraType;
    public androidx.lifecycle.v_2<Boolean> canSeek;
    public androidx.lifecycle.v_2<String> fileName;
    public androidx.lifecycle.v_2<Boolean> hasError;
    public androidx.lifecycle.v_2<Boolean> isLoading;
    public androidx.lifecycle.v_2<Boolean> isMuted;
    public androidx.lifecycle.v_2<Boolean> isPlaying;
    public boolean isPlayerReady;
    public boolean isSeeking;
    public MediaPlayer mediaPlayer;
    public long stopPositionMs;
    public androidx.lifecycle.v_2<Boolean> trimRangeText;
    public androidx.lifecycle.v_2<Integer> progressPercent;
    public androidx.lifecycle.v_2<Boolean> reachedEnd;
    public Timer positionTimer;
    public ArrayList<Bitmap> thumbnails;
    public int thumbnailCount;
    public LibVLC libVlc;
    public boolean useLocalFile;
    public long lastSeekMs;
    public long durationMs;
    public boolean pendingSeek;

    /**
     * Builds an ffmpeg stream-copy command that cuts durationSeconds starting at startSeconds and
     * writes it to DCIM/DrivePro under the same name.
     */
    public final void startTrimVideo(int startSeconds, int durationSeconds, boolean trimAudio) {
        String baseUrl;
        androidx.lifecycle.v_2<String> nameData = this.fileName;
        String inputUrl = nameData.d();
        y8.r_2.d(inputUrl);
        if (this.useLocalFile) {
            baseUrl = y8.r_2.n(getDrivePath(), inputUrl);
        } else {
            // Remote input comes straight from the camera over HTTP, from N_VIDEO for type 0 and
            // E_VIDEO otherwise.
            baseUrl = "http://" + getCameraIp() + '/' + getCameraId() + '/' + (this.cameraType == 0 ? "N_VIDEO" : "E_VIDEO") + '/' + inputUrl;
        }
        StringBuilder sb2 = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
        sb2.append("/DrivePro/");
        androidx.lifecycle.v_2<String> savedNameData = this.fileName;
        String savedName = savedNameData.d();
        y8.r_2.d(savedName);
        sb2.append(savedName);
        String outputUrl = sb2.toString();
        // An existing output gets "(1)" before the extension; only one level is tried, so a second
        // trim overwrites that copy because of -y.
        if (new File(outputUrl).exists()) {
            String updated = t8.g_2.t(outputUrl, ".MP4", "(1).MP4", false, 4);
            outputUrl = t8.g_2.t(updated, ".MOV", "(1).MOV", false, 4);
        }
        // Paths are placed inside double quotes in the command, so a quote or backslash would
        // split the arguments; such paths abort the trim.
        if (!fitsInQuotes(baseUrl) || !fitsInQuotes(outputUrl)) {
            return;
        }
        StringBuilder build = new StringBuilder();
        // -ss before -i seeks the input, then -t limits the length in mm:ss form.
        build.append("-y -ss ");
        build.append(formatTime(startSeconds));
        build.append(" -i \"");
        build.append(baseUrl);
        build.append("\" ");
        // With trimAudio the video is copied and audio dropped; otherwise all streams are copied.
        build.append(trimAudio ? " -vcodec copy -an " : " -codec copy ");
        build.append(" -t ");
        build.append(formatTime(durationSeconds));
        build.append(" \"");
        build.append(outputUrl);
        build.append('\"');
        String cmd = build.toString();
        // isLoading is set before the job starts on a background dispatcher, which runs ffmpeg.
        this.isLoading.l(Boolean.TRUE);
        l8.a_2.i(s4.q_2.g(this), u8.i0_2.b, 0, new StartTrimJob(cmd, this, durationSeconds, null), 2, null);
    }

    private static boolean fitsInQuotes(String value) {
        return value.indexOf('"') < 0 && value.indexOf('\\') < 0;
    }

    public final void seekTo(long position) {
        // A pending seek first reloads the current file into the player, then the flag is cleared.
        if (this.pendingSeek) {
            String current = this.fileName.d();
            if (current != null) {
                loadMedia(current);
            }
            this.pendingSeek = false;
        }
        startPlayback();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // Playback starts before the time is set; with no player both steps do nothing.
            mediaPlayer.setTime(position);
        }
    }

    public final void loadMedia(String file) {
        y8.r_2.g(file, "file");
        String url = buildUrl(file);
        this.fileName.l(file);
        try {
            if (this.useLocalFile) {
                // Local files are opened by path, remote ones by parsed Uri.
                Media media = new Media(this.libVlc, url);
                media.setHWDecoderEnabled(true, false);
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setMedia(media);
                }
                // The Media is released right after being handed to the player, so this method
                // keeps no reference to it.
                media.release();
                return;
            }
            Media media2 = new Media(this.libVlc, Uri.parse(url));
            media2.setHWDecoderEnabled(true, false);
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setMedia(media2);
            }
            media2.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TrimVideoViewModel(Application application) {
        super(application);
        y8.r_2.g(application, "context");
        androidx.lifecycle.v_2<String> nameData = new androidx.lifecycle.v_2<>();
        nameData.k("");
        this.fileName = nameData;
        new androidx.lifecycle.v_2<>().k(new FileEntry("", "", 0L, 0, null, 0, null, 112));
        new androidx.lifecycle.v_2<>().k("00:00");
        new androidx.lifecycle.v_2<>().k("00:00");
        androidx.lifecycle.v_2<Integer> progressData = new androidx.lifecycle.v_2<>();
        progressData.k(0);
        this.progressPercent = progressData;
        androidx.lifecycle.v_2<Boolean> playingData = new androidx.lifecycle.v_2<>();
        Boolean trueValue = Boolean.TRUE;
        playingData.k(trueValue);
        this.isPlaying = playingData;
        androidx.lifecycle.v_2<Boolean> loadingData = new androidx.lifecycle.v_2<>();
        Boolean falseValue = Boolean.FALSE;
        loadingData.k(falseValue);
        this.isLoading = loadingData;
        this.trimRangeText = new androidx.lifecycle.v_2<>();
        androidx.lifecycle.v_2<Boolean> canSeekData = new androidx.lifecycle.v_2<>();
        canSeekData.k(trueValue);
        this.canSeek = canSeekData;
        androidx.lifecycle.v_2<Boolean> mutedData = new androidx.lifecycle.v_2<>();
        mutedData.k(falseValue);
        this.isMuted = mutedData;
        this.reachedEnd = new androidx.lifecycle.v_2<>();
        this.hasError = new androidx.lifecycle.v_2<>();
        // Six thumbnails by default.
        this.thumbnailCount = 6;
        this.thumbnails = new ArrayList<>();
    }

    public final void stopTimer() {
        Timer timer = this.positionTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.positionTimer = null;
    }

    /**
     * Formats seconds as mm:ss with two-digit padding, e.g. 75 gives "01:15"; 6000 or more seconds
     * gives three-digit minutes.
     */
    public final String formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        String minuteValue = minutes > 9 ? String.valueOf(minutes) : y8.r_2.n("0", Integer.valueOf(minutes));
        int seconds = totalSeconds % 60;
        String secondValue = seconds > 9 ? String.valueOf(seconds) : y8.r_2.n("0", Integer.valueOf(seconds));
        return minuteValue + ':' + secondValue;
    }

    public final String buildUrl(String fileName) {
        if (this.useLocalFile) {
            return y8.r_2.n(getDrivePath(), fileName);
        }
        // Remote playback reads TEMP or E_TEMP instead of N_VIDEO or E_VIDEO while hasPlayTmpFile
        // is true.
        return "http://" + getCameraIp() + '/' + getCameraId() + '/' + (this.cameraType == 0 ? hasPlayTmpFile() ? "TEMP" : "N_VIDEO" : hasPlayTmpFile() ? "E_TEMP" : "E_VIDEO") + '/' + fileName;
    }

    @Override
    public void b() {
        releasePlayer();
    }

    /**
     * Same split as formatTime, with an hours field fixed at "00" and milliseconds at ".000", e.g.
     * 75 gives "00:01:15.000".
     */
    public final String formatTimeMillis(int totalSeconds) {
        int minutes = totalSeconds / 60;
        String minuteValue = minutes > 9 ? String.valueOf(minutes) : y8.r_2.n("0", Integer.valueOf(minutes));
        int seconds = totalSeconds % 60;
        String secondValue = seconds > 9 ? String.valueOf(seconds) : y8.r_2.n("0", Integer.valueOf(seconds));
        return "00:" + minuteValue + ':' + secondValue + ".000";
    }

    /**
     * isPlaying is cleared only when the player is actually playing; errors are swallowed.
     */
    public final void pausePlayback() {
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    MediaPlayer mediaPlayer2 = this.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.getTime();
                    }
                    this.isPlaying.l(Boolean.FALSE);
                    MediaPlayer mediaPlayer3 = this.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.pause();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void startPlayback() {
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.play();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops, then releases player and LibVLC, then cancels the timer; an exception part way skips
     * the remaining steps, including stopTimer.
     */
    public final void releasePlayer() {
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
            }
            LibVLC libVLC = this.libVlc;
            if (libVLC != null) {
                libVLC.release();
            }
            stopTimer();
        } catch (Exception e) {
        }
    }
}
