/*
 * Maps model objects to single values as a java.util.function.Function, with kind choosing the
 * mapping. The mappings are ids from service, service-model and property-model objects, a value
 * extracted from a property's inner value, or one of the identity mappings from Device.
 */
package com.hihonor.devicemanager;

import java.util.function.Function;

public final class MappingTask implements Function {
    public final int kind;

    public MappingTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                return PropertyModel.extractValue((PropertyModel.InnerValue) value);
            case 1:
                return ((ServiceModel) value).getServiceId();
            case 2:
                return Device.identityServiceModel((ServiceModel) value);
            case 3:
                return ((Service) value).getServiceId();
            case 4:
                return Device.identityService((Service) value);
            case 5:
                return ((PropertyModel) value).getPropertyId();
            case 6:
                return ((Service) value).getServiceId();
            // Every kind outside 0 to 6 falls through to this mapping and casts the input to
            // Service.
            default:
                return Device.identityReportedService((Service) value);
        }
    }
}
