/*
 * Thread factory that names each executor thread heartbeat-information-executor. Reading
 * MIN_VERSION first makes sure HeartBeatController's class is initialized.
 */
package heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartbeatThreadFactory implements ThreadFactory {
    public static final HeartbeatThreadFactory INSTANCE = new HeartbeatThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        int minVersion = HeartBeatController.MIN_VERSION;
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
