// Stand-in of the host platform; see README.md.
package kd.bos.mservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.mservice.monitor.ServiceInfo;

/** The list of service nodes, registered by the host. */
public class ServiceInfoFactory {
    private static final ServiceInfoFactory INSTANCE = new ServiceInfoFactory();
    private final List<ServiceInfo> services = new CopyOnWriteArrayList<>();

    public static ServiceInfoFactory get() {
        return INSTANCE;
    }

    public List<ServiceInfo> getServiceList() {
        return new ArrayList<>(services);
    }

    public void register(ServiceInfo service) {
        services.add(service);
    }

    public void unregister(ServiceInfo service) {
        services.remove(service);
    }
}
