package heartbeat;

/**
 * Maps an SDK name to a heartbeat code for the current time.
 */
public interface HeartBeatChecker {

    int getHeartBeatCode(String str);
}
