// Stand-in for FFmpegMediaMetadataRetriever (its class loads Android native libraries, which a JVM
// lacks): metadata come from Debian's ffprobe and frames from ffmpeg, written to a temporary JPEG.
package wseemann.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    public static final int OPTION_CLOSEST = 0x03;

    private String mPath;
    // A content Uri is copied here, as ffmpeg can only read files and URLs
    private File mCopy;
    private final Map<String, String> mMetadata = new HashMap<>();

    public FFmpegMediaMetadataRetriever() {
    }

    /**
     * Opens a file path or URL and reads its metadata; "duration" is in milliseconds, tags are under
     * their lower-case names.
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        // Only duration and format tags are read, unlike FFmpegMediaMetadataRetriever, which also
        // gives keys such as video_width and video_height.
        List<String> lines = run("ffprobe", "-v", "error", "-show_entries", "format=duration:format_tags",
                "-of", "default=noprint_wrappers=1", path);
        mPath = path;
        mMetadata.clear();
        for (String line : lines) {
            String[] pair = line.split("=", 2);
            if (pair.length < 2) continue;
            if (pair[0].equals("duration")) {
                if (!pair[1].equals("N/A")) {
                    mMetadata.put("duration", String.valueOf((long) (Double.parseDouble(pair[1]) * 1000)));
                }
            } else if (pair[0].startsWith("TAG:")) {
                mMetadata.put(pair[0].substring(4).toLowerCase(Locale.US), pair[1]);
            }
        }
    }

    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException {
        if (uri.getScheme() == null || uri.getScheme().equals("file")) {
            setDataSource(uri.getPath());
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IllegalArgumentException("cannot open " + uri);
            mCopy = File.createTempFile("retriever", null);
            Files.copy(in, mCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        setDataSource(mCopy.getPath());
    }

    public String extractMetadata(String key) {
        return mMetadata.get(key);
    }

    /**
     * The frame at timeUs microseconds, or the first frame when timeUs is negative; null when none
     * can be read. ffmpeg's accurate seek gives the closest frame.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        File frame = null;
        try {
            frame = File.createTempFile("frame", ".jpg");
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.add("-v");
            command.add("error");
            command.add("-y");
            // option is ignored and every seek is accurate, unlike the library, where
            // OPTION_CLOSEST_SYNC takes the nearest key frame.
            if (timeUs >= 0) {
                command.add("-ss");
                command.add(String.format(Locale.US, "%.6f", timeUs / 1000000.0));
            }
            command.add("-i");
            command.add(mPath);
            command.add("-frames:v");
            command.add("1");
            command.add(frame.getPath());
            run(command.toArray(new String[0]));
            return frame.length() > 0 ? BitmapFactory.decodeFile(frame.getPath()) : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (frame != null) frame.delete();
        }
    }

    public void release() {
        mPath = null;
        mMetadata.clear();
        if (mCopy != null) {
            mCopy.delete();
            mCopy = null;
        }
    }

    // Runs a tool and returns its output lines; IllegalArgumentException when it can't be run or fails.
    private static List<String> run(String... command) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            if (process.waitFor() != 0) throw new IllegalArgumentException(command[0] + " failed on the data source");
        } catch (IOException | InterruptedException e) {
            throw new IllegalArgumentException(e);
        }
        return lines;
    }
}
