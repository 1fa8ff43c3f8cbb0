package app.home;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Process-wide queue of log lines waiting to be written by WriteLogTask. It is not synchronized.
 */
public final class LogBuffer {
    public static Queue<String> pending = new LinkedList();
}
