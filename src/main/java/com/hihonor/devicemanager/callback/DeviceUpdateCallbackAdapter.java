/*
 * Abstract base for receiving device-update results through the Binder stub.
 */
package com.hihonor.devicemanager.callback;

public abstract class DeviceUpdateCallbackAdapter extends IDeviceUpdateCallback.DeviceUpdateCallbackStub {
}
