// Stand-in for ffmpeg-kit's FFmpegKitConfig (ffmpeg-kit is not served): runs Debian's ffmpeg with a
// session's arguments, feeding each line it prints to the session's LogCallback.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKitConfig {
    static final Set<FFmpegSession> runningSessions = ConcurrentHashMap.newKeySet();

    private static final ExecutorService asyncExecutorService = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg-kit");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Splits a command line at spaces, keeping text in single or double quotes together and dropping
     * the quotes; a quote after a backslash is kept as it is.
     */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (c == ' ' && !inSingle && !inDouble) {
                if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else if (c == '\'' && !escaped && !inDouble) {
                inSingle = !inSingle;
            } else if (c == '"' && !escaped && !inSingle) {
                inDouble = !inDouble;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }

    /**
     * Runs ffmpeg and waits for it; the session then holds its exit code, or the stack trace when
     * ffmpeg could not be run.
     */
    public static void ffmpegExecute(FFmpegSession session) {
        List<String> command = new ArrayList<>();
        // Runs the ffmpeg program found on PATH as a child process, where ffmpeg-kit runs its
        // bundled ffmpeg library inside the app's process.
        command.add("ffmpeg");
        command.addAll(Arrays.asList(session.arguments));
        runningSessions.add(session);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            session.startRunning(process);
            // Progress lines end in '\r', the others in '\n'.
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        if (session.logCallback != null) session.logCallback.apply(new Log(line.toString()));
                        line.setLength(0);
                    }
                }
                if (line.length() > 0 && session.logCallback != null) session.logCallback.apply(new Log(line.toString()));
            }
            session.complete(process.waitFor());
        } catch (Exception e) {
            session.fail(e);
        } finally {
            runningSessions.remove(session);
        }
    }

    /**
     * Runs ffmpeg on a worker thread and calls the session's complete callback there when it ends.
     */
    public static void asyncFFmpegExecute(FFmpegSession session) {
        asyncExecutorService.submit(() -> {
            ffmpegExecute(session);
            if (session.completeCallback != null) {
                try {
                    session.completeCallback.apply(session);
                } catch (Exception e) {
                    android.util.Log.e("ffmpeg-kit", "Exception thrown inside session complete callback.", e);
                }
            }
        });
    }
}
