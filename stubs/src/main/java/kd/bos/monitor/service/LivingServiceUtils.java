// Stand-in of the host platform; see README.md.
package kd.bos.monitor.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The monitor of service instances. An instance is alive
 * while its last heartbeat is at most {@value #TIMEOUT_MILLIS} ms old.
 */
public class LivingServiceUtils {
    public static final long TIMEOUT_MILLIS = 30000;
    private static final Map<String, Long> HEARTBEATS = new ConcurrentHashMap<>();

    public static void heartbeat(String instanceId) {
        HEARTBEATS.put(instanceId, System.currentTimeMillis());
    }

    public static boolean isInstanceAlive(String instanceId) {
        Long last = HEARTBEATS.get(instanceId);
        return last != null && System.currentTimeMillis() - last <= TIMEOUT_MILLIS;
    }
}
