package app.home;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide queue of log lines waiting to be written by WriteLogTask; commands are logged from
 * other threads while it is written.
 */
public final class LogBuffer {
    public static Queue<String> pending = new ConcurrentLinkedQueue<>();
}
