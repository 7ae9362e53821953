/*
 * Abstract device service base built on the service-provider binder stub.
 */
package com.hihonor.devicemanager;

import com.hihonor.devicemanager.device.IServiceProvider;

public abstract class DeviceServiceStub extends IServiceProvider.ServiceProviderStub {}
