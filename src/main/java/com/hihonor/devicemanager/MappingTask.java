package com.hihonor.devicemanager;

import java.util.function.Function;

/**
 * kind selects the mapping, and the input type must fit it. Kinds 1, 3 and 6 yield service ids,
 * and kind 5 yields a property id. Any kind above 6 uses identityReportedService.
 */
public final class MappingTask implements Function {
    public final int kind;

    public MappingTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return PropertyModel.extractValue((PropertyModel.InnerValue) obj);
            case 1:
                return ((ServiceModel) obj).getServiceId();
            case 2:
                return Device.identityServiceModel((ServiceModel) obj);
            case 3:
                return ((Service) obj).getServiceId();
            case 4:
                return Device.identityService((Service) obj);
            case 5:
                return ((PropertyModel) obj).getPropertyId();
            case 6:
                return ((Service) obj).getServiceId();
            default:
                return Device.identityReportedService((Service) obj);
        }
    }
}
