/*
 * Keeps a bounded, in-memory history of command strings and saves it to events.txt in the app's
 * files folder. offerCmd stamps each string with the current date and time and queues it, dropping
 * the oldest entries so at most MAX_SIZE remain. getCommandFlowContent and writeLogs both empty
 * that shared static queue: the first turns it into a quoted, comma-separated string topped up
 * with earlier lines read back from events.txt, and the second writes it to the file one entry per
 * line. updateLogs replaces the whole file with a string built by the caller, and readLogEvents
 * reads both the per-line form and the quoted comma form.
 */
package com.evlatra.cvr.utility;

import android.os.Handler;

import com.evlatra.cvr.application.AppApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.PriorityQueue;

public class CmdCacheUtils {

    /**
     * Removes the entries with the lowest ids, which are the oldest, until there is room, so after
     * the offer the queue holds at most MAX_SIZE entries. For example, with 50 queued, one poll
     * leaves 49 and the new entry brings it back to 50.
     */
    public static void offerCmd(String strData) {
        while (mRecordCmdQueue.size() >= MAX_SIZE) {
            mRecordCmdQueue.poll();
        }

        // The stored text is the caller's string followed by " / yyyy-MM-dd HH:mm:ss", taken at
        // the moment of the offer.
        String fixScriptTime = strData + " / " + getCurrentDate() + " " + getCurrentTime();

        // The id grows with every offer, so entries keep their arrival order in the queue.
        mRecordCmdQueue.offer(new Pair(mNextCmdId++, fixScriptTime));
    }

    /**
     * Builds up to 50 entries, oldest first, each wrapped in double quotes and separated by
     * commas; emptying the queue is a side effect of the call.
     */
    public static String getCommandFlowContent() {

        ArrayList<String> historyLogs = readLogEvents();

        StringBuilder strBuilder = new StringBuilder();

        if (mRecordCmdQueue.size() < MAX_SIZE) {

            if (!historyLogs.isEmpty()) {

                int index = historyLogs.size() - (50 - mRecordCmdQueue.size());

                if (index < 0)
                    index = 0;

                for (int i = index; i < historyLogs.size(); i++) {

                    // The last history line leaves out its comma only when no queued entry follows
                    // it.
                    if (i == historyLogs.size() - 1 && mRecordCmdQueue.isEmpty()) {

                        strBuilder.append("\"");
                        String log = historyLogs.get(i);
                        strBuilder.append(log);
                        strBuilder.append("\"");

                    } else {

                        strBuilder.append("\"");
                        String log = historyLogs.get(i);
                        strBuilder.append(log);
                        strBuilder.append("\"");
                        strBuilder.append(",");
                    }
                }
            }
        }

        while (!mRecordCmdQueue.isEmpty()) {

            if (mRecordCmdQueue.size() == 1) {

                strBuilder.append("\"");
                Pair p = mRecordCmdQueue.poll();
                String result = p.pData;
                strBuilder.append(result);
                strBuilder.append("\"");
            } else {

                strBuilder.append("\"");
                Pair p = mRecordCmdQueue.poll();
                String result = p.pData;
                strBuilder.append(result);
                strBuilder.append("\"");
                strBuilder.append(",");
            }
        }

        String strResult = strBuilder.toString();

        // Strips one trailing comma, if there is one; an empty history with an empty queue gives
        // an empty string.
        if (!strResult.isEmpty() && strResult.endsWith(",")) {

            return strResult.substring(0, strResult.length() - 1);
        }

        return strResult;
    }

    /**
     * Drains the queue into events.txt in the app's own files folder, which needs no permission;
     * I/O errors are swallowed.
     */
    public static void writeLogs(boolean append) {

        try {
            File targetFile = new File(AppApplication.getInstance().getFilesDir(), "events.txt");

            if (!targetFile.exists())
                targetFile.createNewFile();

            FileOutputStream stream;

            // A file untouched for more than two hours is truncated whatever append says; a
            // freshly created file has a current modification time, so for it the append flag
            // decides.
            if ((System.currentTimeMillis() - targetFile.lastModified()) > 7200000) { // 2 hours
                stream = new FileOutputStream(targetFile, false);

            } else {
                stream = new FileOutputStream(targetFile, append);

            }
            OutputStreamWriter w = new OutputStreamWriter(stream);

            while (!mRecordCmdQueue.isEmpty()) {

                Pair p = mRecordCmdQueue.poll();

                String result = p.pData;

                w.append(result + "\n");
            }

            w.flush();
            // Syncs the descriptor so the data reaches storage before the stream is closed.
            stream.getFD().sync();

            w.close();

        } catch (Exception e) {
        }

    }

    /**
     * Replaces the whole content of events.txt with finalLogs. The write is posted through a
     * Handler bound to the calling thread's Looper, so the caller's thread must have one, and the
     * write runs later on that thread, after this method returns.
     */
    public static void updateLogs(String finalLogs) {

        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    File targetFile = new File(AppApplication.getInstance().getFilesDir(), "events.txt");

                    if (!targetFile.exists())
                        targetFile.createNewFile();

                    FileOutputStream stream = new FileOutputStream(targetFile);
                    OutputStreamWriter w = new OutputStreamWriter(stream);

                    w.write(finalLogs);

                    w.flush();
                    stream.getFD().sync();

                    w.close();

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Returns the lines of events.txt as separate entries, or an empty list if the file is missing
     * or unreadable. A line that contains a quote is split on "," between quotes and all its
     * quotes are removed, so "a","b" becomes the two entries a and b.
     */
    private static ArrayList<String> readLogEvents() {

        ArrayList<String> eventLists = new ArrayList<>();

        try {
            File path = new File(AppApplication.getInstance().getFilesDir(), "events.txt");

            FileInputStream is = new FileInputStream(path);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String line = null;

            while ((line = br.readLine()) != null) {

                if (line.contains("\"")) {
                    String[] ls = line.split("\",\"");
                    for (String l : ls) {
                        l = l.replace("\"", "");
                        eventLists.add(l);
                    }
                } else {
                    eventLists.add(line);
                }
            }

            is.close();

        } catch (Exception e) {
        }

        return eventLists;
    }

    private static String getCurrentDate() {
        Date currentDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = timeStampFormat.format(currentDate);
        return date;
    }

    private static String getCurrentTime() {
        Date currentDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm:ss");
        String date = timeStampFormat.format(currentDate);
        return date;
    }

    /**
     * Sets both the queue's initial capacity and the limit that offerCmd trims to.
     */
    final static int MAX_SIZE = 50;

    /**
     * Id for the next offered entry; it goes up by one on each offer and is never reset.
     */
    private static int mNextCmdId = 0;

    /**
     * Queue element that pairs the arrival id, which fixes the order, with the stamped text.
     */
    static class Pair {
        int pId = 0;
        String pData = "";

        public Pair(int id, String data) {
            this.pId = id;
            this.pData = data;
        }
    }

    /**
     * Orders entries by ascending id, so poll always returns the oldest remaining entry.
     */
    private static PriorityQueue<Pair> mRecordCmdQueue = new PriorityQueue<>(MAX_SIZE, new Comparator<Pair>() {
                public int compare(Pair p1, Pair p2) {
                    return p1.pId - p2.pId;
                }
            }
    );
}
