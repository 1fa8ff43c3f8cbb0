/*
 * Drives the trim screen. A LibVLC player plays a recording from local drive storage or from the
 * camera over HTTP, and a timer task pauses it past stopPositionMs. startTrimVideo builds an
 * ffmpeg copy command for the chosen span and runs it in the background. The fileName LiveData
 * ties these together: loadMedia sets it, and seekTo and startTrimVideo read it back to locate the
 * source. useLocalFile chooses between local and camera sources, and setupPlayer has to run first,
 * because the player calls skip a null player.
 */
package app.browser;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import app.media.FileEntry;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public final class TrimVideoViewModel extends DownloadViewModel {
    public int cameraType;
    public androidx.lifecycle.MutableLiveData<Boolean> isLoadingVideo;
    public androidx.lifecycle.MutableLiveData<String> fileName;
    public androidx.lifecycle.MutableLiveData<Boolean> hasError;
    public androidx.lifecycle.MutableLiveData<Boolean> isLoading;
    public androidx.lifecycle.MutableLiveData<Boolean> isMuted;
    public androidx.lifecycle.MutableLiveData<Boolean> isPlaying;
    public boolean isPlayerReady;
    public boolean isSeeking;
    public MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds past which PlaybackTimerTask posts reachedEnd and pauses
     * the player.
     */
    public long stopPositionMs;
    public androidx.lifecycle.MutableLiveData<Boolean> isGettingThumbnail;
    public androidx.lifecycle.MutableLiveData<Integer> progressPercent;
    public androidx.lifecycle.MutableLiveData<Boolean> reachedEnd;
    public Timer positionTimer;
    public ArrayList<Bitmap> thumbnails;
    public int thumbnailCount;
    public LibVLC libVlc;
    /**
     * When true, sources are read from the drive path; otherwise they come from the camera over
     * HTTP.
     */
    public boolean useLocalFile;
    public long lastSeekMs;
    public long durationMs;
    /**
     * When set, the next seekTo reloads the current file before playing, then clears this flag.
     */
    public boolean pendingSeek;

    /**
     * Builds an ffmpeg command that copies durationSeconds of the current file, starting at
     * startSeconds. The output goes to a folder under the public DCIM directory with the same
     * name, and the command then runs in the background.
     */
    public final void startTrimVideo(int startSeconds, int durationSeconds, boolean trimAudio) {
        String baseUrl;
        androidx.lifecycle.MutableLiveData<String> nameData = this.fileName;
        String inputUrl = nameData.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNull(inputUrl);
        if (this.useLocalFile) {
            baseUrl = kotlin.jvm.internal.Intrinsics.stringPlus(getDrivePath(), inputUrl);
        } else {
            // For a camera source, cameraType 0 reads from the N_VIDEO folder and any other type
            // from E_VIDEO, under the camera's ip and id.
            baseUrl = "http://" + getCameraIp() + '/' + getCameraId() + '/' + (this.cameraType == 0 ? "N_VIDEO" : "E_VIDEO") + '/' + inputUrl;
        }
        StringBuilder sb2 = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
        sb2.append("/DrivePro/");
        androidx.lifecycle.MutableLiveData<String> savedNameData = this.fileName;
        String savedName = savedNameData.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNull(savedName);
        sb2.append(savedName);
        String outputUrl = sb2.toString();
        // If the output already exists, "(1)" is inserted before an uppercase .MP4 or .MOV
        // extension, so clip.MP4 becomes clip(1).MP4. If clip(1).MP4 exists too, -y overwrites it,
        // and names with other extensions stay as they are.
        if (new File(outputUrl).exists()) {
            String updated = kotlin.text.StringsKt.replace(outputUrl, ".MP4", "(1).MP4", false);
            outputUrl = kotlin.text.StringsKt.replace(updated, ".MOV", "(1).MOV", false);
        }
        // A path containing a double quote or a backslash ends the call without trimming. Each
        // path is wrapped in double quotes in the command, and those characters would change how
        // it is split.
        if (!fitsInQuotes(baseUrl) || !fitsInQuotes(outputUrl)) {
            return;
        }
        StringBuilder build = new StringBuilder();
        // Placing -ss before -i seeks the input before decoding, and -y lets ffmpeg overwrite an
        // existing output file.
        build.append("-y -ss ");
        build.append(formatTime(startSeconds));
        build.append(" -i \"");
        build.append(baseUrl);
        build.append("\" ");
        // With trimAudio, the video stream is copied and the audio dropped with -an. Otherwise all
        // streams are copied without re-encoding.
        build.append(trimAudio ? " -vcodec copy -an " : " -codec copy ");
        build.append(" -t ");
        // Example: a start of 75 and a length of 30 give "-y -ss 01:15 -i ... -t 00:30".
        build.append(formatTime(durationSeconds));
        build.append(" \"");
        build.append(outputUrl);
        build.append('\"');
        String cmd = build.toString();
        // isLoading is raised before the job is launched on the IO dispatcher. StartTrimJob gets
        // durationSeconds so it can scale its progress.
        this.isLoading.postValue(Boolean.TRUE);
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new StartTrimJob(cmd, this, durationSeconds, null));
    }

    private static boolean fitsInQuotes(String value) {
        return value.indexOf('"') < 0 && value.indexOf('\\') < 0;
    }

    /**
     * Reloads the current file first when pendingSeek is set, then starts playback and jumps to
     * position, given in milliseconds. With no player, both the play and the seek are skipped.
     */
    public final void seekTo(long position) {
        if (this.pendingSeek) {
            String current = this.fileName.getValue();
            if (current != null) {
                loadMedia(current);
            }
            this.pendingSeek = false;
        }
        startPlayback();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setTime(position);
        }
    }

    /**
     * Publishes the name, then gives the player a Media for the built address. Local files are
     * passed as a path string and camera addresses as a Uri, with hardware decoding enabled but
     * not forced.
     */
    public final void loadMedia(String file) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(file, "file");
        String url = buildUrl(file);
        this.fileName.postValue(file);
        try {
            if (this.useLocalFile) {
                Media media = new Media(this.libVlc, url);
                media.setHWDecoderEnabled(true, false);
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setMedia(media);
                }
                // The Media is released right after it is handed to the player. Any failure while
                // building it is only printed.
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "context");
        androidx.lifecycle.MutableLiveData<String> nameData = new androidx.lifecycle.MutableLiveData<>();
        nameData.setValue("");
        this.fileName = nameData;
        new androidx.lifecycle.MutableLiveData<>().setValue(new FileEntry("", "", 0L, 0, null, 0, null, 112));
        new androidx.lifecycle.MutableLiveData<>().setValue("00:00");
        new androidx.lifecycle.MutableLiveData<>().setValue("00:00");
        androidx.lifecycle.MutableLiveData<Integer> progressData = new androidx.lifecycle.MutableLiveData<>();
        progressData.setValue(0);
        this.progressPercent = progressData;
        androidx.lifecycle.MutableLiveData<Boolean> playingData = new androidx.lifecycle.MutableLiveData<>();
        Boolean trueValue = Boolean.TRUE;
        // isPlaying and isLoadingVideo start as TRUE, isLoading and isMuted as FALSE. reachedEnd,
        // hasError and isGettingThumbnail hold no value until something posts one.
        playingData.setValue(trueValue);
        this.isPlaying = playingData;
        androidx.lifecycle.MutableLiveData<Boolean> loadingData = new androidx.lifecycle.MutableLiveData<>();
        Boolean falseValue = Boolean.FALSE;
        loadingData.setValue(falseValue);
        this.isLoading = loadingData;
        this.isGettingThumbnail = new androidx.lifecycle.MutableLiveData<>();
        androidx.lifecycle.MutableLiveData<Boolean> loadingVideoData = new androidx.lifecycle.MutableLiveData<>();
        loadingVideoData.setValue(trueValue);
        this.isLoadingVideo = loadingVideoData;
        androidx.lifecycle.MutableLiveData<Boolean> mutedData = new androidx.lifecycle.MutableLiveData<>();
        mutedData.setValue(falseValue);
        this.isMuted = mutedData;
        this.reachedEnd = new androidx.lifecycle.MutableLiveData<>();
        this.hasError = new androidx.lifecycle.MutableLiveData<>();
        this.thumbnailCount = 6;
        this.thumbnails = new ArrayList<>();
    }

    /**
     * Creates the LibVLC instance and its player once per view model, with the options of the
     * player screen; the player's events go to PlayerEventListener.
     */
    public final void setupPlayer() {
        if (this.mediaPlayer == null) {
            // The caching options set 1024 ms buffers for file, network, live and stream-output
            // access, and mediacodec is listed first among the codecs.
            this.libVlc = new LibVLC(getApplication(), new ArrayList<>(Arrays.asList("-vvv", ":file-caching=1024",
                    ":network-caching=1024", ":live-caching=1024", ":sout-mux-caching=1024", ":codec=mediacodec,iomx,all")));
            MediaPlayer player = new MediaPlayer(this.libVlc);
            player.setEventListener(new PlayerEventListener(this, 0));
            this.mediaPlayer = player;
        }
    }

    /**
     * Cancels the position timer if one exists and clears the field, so calling this twice has no
     * further effect.
     */
    public final void stopTimer() {
        Timer timer = this.positionTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.positionTimer = null;
    }

    /**
     * Formats seconds as MM:SS, padding values below 10 with a leading zero. Example: 75 gives
     * "01:15". Minutes are not capped, so 6000 gives "100:00".
     */
    public final String formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        String minuteValue = minutes > 9 ? String.valueOf(minutes) : kotlin.jvm.internal.Intrinsics.stringPlus("0", Integer.valueOf(minutes));
        int seconds = totalSeconds % 60;
        String secondValue = seconds > 9 ? String.valueOf(seconds) : kotlin.jvm.internal.Intrinsics.stringPlus("0", Integer.valueOf(seconds));
        return minuteValue + ':' + secondValue;
    }

    public final String buildUrl(String fileName) {
        if (this.useLocalFile) {
            return kotlin.jvm.internal.Intrinsics.stringPlus(getDrivePath(), fileName);
        }
        // The camera folder depends on cameraType and playsTempFile: type 0 uses TEMP or N_VIDEO,
        // and other types use E_TEMP or E_VIDEO. A local file is the drive path with the name
        // appended.
        return "http://" + getCameraIp() + '/' + getCameraId() + '/' + (this.cameraType == 0 ? playsTempFile() ? "TEMP" : "N_VIDEO" : playsTempFile() ? "E_TEMP" : "E_VIDEO") + '/' + fileName;
    }

    @Override
    public void onCleared() {
        // When the view model is cleared, the player and LibVLC are released and the timer is
        // stopped.
        releasePlayer();
    }

    /**
     * Works like formatTime but returns HH:MM:SS.mmm, with hours fixed at 00 and zero
     * milliseconds. Example: 75 gives "00:01:15.000".
     */
    public final String formatTimeMillis(int totalSeconds) {
        int minutes = totalSeconds / 60;
        String minuteValue = minutes > 9 ? String.valueOf(minutes) : kotlin.jvm.internal.Intrinsics.stringPlus("0", Integer.valueOf(minutes));
        int seconds = totalSeconds % 60;
        String secondValue = seconds > 9 ? String.valueOf(seconds) : kotlin.jvm.internal.Intrinsics.stringPlus("0", Integer.valueOf(seconds));
        return "00:" + minuteValue + ':' + secondValue + ".000";
    }

    /**
     * Acts only on a player that is currently playing: it posts isPlaying FALSE before pausing,
     * and any error is ignored.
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
                    this.isPlaying.postValue(Boolean.FALSE);
                    MediaPlayer mediaPlayer3 = this.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.pause();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Play errors are swallowed, and without a player nothing happens.
     */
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
     * Stops the player before releasing it, then frees LibVLC and the timer. An exception at any
     * step skips all the steps after it.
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
