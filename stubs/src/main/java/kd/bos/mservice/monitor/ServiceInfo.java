// Stand-in of the host platform; see README.md.
package kd.bos.mservice.monitor;

/** A service node of the cluster. */
public class ServiceInfo {
    private final String ip;
    private final String instanceId;

    public ServiceInfo(String ip, String instanceId) {
        this.ip = ip;
        this.instanceId = instanceId;
    }

    public String getIp() {
        return ip;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
