/*
 * A BiConsumer that hands each (service id, list) pair, together with the shared services list, to
 * one of three Device helpers chosen by kind. Kind 0 uses addService, 1 uses addReportedService,
 * and any other value uses addRequestedService. The raw type means the String and List casts run
 * on each accept call.
 */
package com.hihonor.devicemanager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class ServiceListConsumer implements BiConsumer {

    public final int kind;

    public final List<Service> services;

    public ServiceListConsumer(int kind, ArrayList<Service> services) {
        this.kind = kind;
        this.services = services;
    }

    @Override
    public void accept(Object key, Object value) {
        switch (kind) {
            case 0:
                Device.addService(services, (String) key, (List) value);
                return;
            case 1:
                Device.addReportedService(services, (String) key, (List) value);
                return;
            default:
                Device.addRequestedService(services, (String) key, (List) value);
                return;
        }
    }
}
