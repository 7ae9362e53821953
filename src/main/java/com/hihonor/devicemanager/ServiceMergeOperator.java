/*
 * A BinaryOperator that combines two Service objects using Device.mergeServices for kind 0 or
 * Device.mergeReportedServices for any other kind; both arguments are cast to Service.
 */
package com.hihonor.devicemanager;

import java.util.function.BinaryOperator;

public final class ServiceMergeOperator implements BinaryOperator {

    public final int kind;

    public ServiceMergeOperator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object key, Object value) {
        switch (kind) {
            case 0:
                return Device.mergeServices((Service) key, (Service) value);
            default:
                return Device.mergeReportedServices((Service) key, (Service) value);
        }
    }
}
