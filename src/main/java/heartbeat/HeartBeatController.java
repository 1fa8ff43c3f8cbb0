package heartbeat;

import android.content.Context;

import j5.o_2;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Picks the heartbeat code for an SDK by asking the shared heartbeat storage whether that SDK and
 * the global key are each due at one shared timestamp.
 */
public class HeartBeatController implements HeartBeatChecker {
    public z6.b_2<HeartBeatStorage> heartBeatInfoProvider;

    public HeartBeatController(Context context, Set<NetworkUtils> forwarders) {
        j5.e_2 loggingPlatform = new j5.e_2(context);

        heartBeatInfoProvider = new o_2<>(loggingPlatform);

        new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), HeartbeatThreadFactory.INSTANCE);
    }

    @Override
    public int getHeartBeatCode(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        // Both checks use the same timestamp, but only the global check runs while holding the
        // storage lock.
        boolean sdkHeartBeat = heartBeatInfoProvider.get().shouldSendHeartBeat(str, currentTimeMillis);

        HeartBeatStorage storage = heartBeatInfoProvider.get();

        boolean globalHeartBeat;

        synchronized (storage) {
            globalHeartBeat = storage.shouldSendHeartBeat("fire-global", currentTimeMillis);
        }

        // The codes are 4 when both are due, 3 when only global is due, 2 when only the SDK is
        // due, and 1 when neither is. For example, an SDK check of true with a global check of
        // false gives 2.
        if (sdkHeartBeat && globalHeartBeat) {
            return 4;

        } else if (globalHeartBeat) {
            return 3;

        } else if (sdkHeartBeat) {
            return 2;

        } else {

            return 1;
        }
    }

    public static final int MIN_VERSION;

    static {
        MIN_VERSION = 0;
    }
}
