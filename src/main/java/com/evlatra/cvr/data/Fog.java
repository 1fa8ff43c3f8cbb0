package com.evlatra.cvr.data;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log wrapper: each call goes to android.util.Log at the same level, and, between start and end,
 * also to a log file.
 */
public class Fog {

    private static File file;
    private static PrintWriter writer;

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    /**
     * Starts writing to "name.log" in dir (a log already started is ended first); returns the file
     * path, or null when the file can't be opened.
     */
    public static synchronized String start(String dir, String name) {
        end();
        File log = new File(dir, name + ".log");
        try {
            // Appends to an existing file; autoflush makes each println reach the file at once.
            writer = new PrintWriter(new FileWriter(log, true), true);
        } catch (IOException e) {
            Log.e("Fog", "start: " + e.getMessage());
            return null;
        }
        // file is set only after the writer opened; after a failure no log is active, since end
        // already ran.
        file = log;
        return file.getAbsolutePath();
    }

    /**
     * Stops writing; returns the log file, or null when none was started.
     */
    public static synchronized File end() {
        // Clearing writer makes later write calls return at once.
        if (writer != null) writer.close();
        writer = null;
        File log = file;
        file = null;
        return log;
    }

    /**
     * Shares the class lock with start and end, so a line never goes to a writer being closed.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (writer == null) return;
        // The time has month, day and milliseconds but no year.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        writer.println(time + " " + level + "/" + tag + ": " + msg);
    }
}
