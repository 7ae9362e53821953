/*
 * Declares the device-manager service contract: availability and version checks, client lifecycle
 * calls keyed by package name, lookup of locally stored DeviceInfo records, trust-list edits and
 * device-list change subscriptions. Calls that change state report through DeviceManagerStatus,
 * while queries return their data directly.
 */
package com.hihonor.devicemanager.service;

import android.os.IBinder;
import android.os.IInterface;

import com.hihonor.devicemanager.client.DeviceManagerStatus;
import com.hihonor.devicemanager.profileinfo.DeviceInfo;

import java.util.List;

/**
 * 设备管理服务接口
 *
 */
public interface IDeviceManagerService extends IInterface {
    /**
     * Check whether the Service is available.
     */
    DeviceManagerStatus checkServiceUsable();

    void appExit(String packageName);

    int registerClientDeathObserver(String packageName, IBinder iBinder);

    String getServiceVersion();

    String getServiceVersionCode();

    List<DeviceInfo> getLocalDeviceInfoList();

    DeviceInfo getLocalDeviceInfo(String deviceId);

    boolean isLocalTrustDevice(String deviceId);

    DeviceManagerStatus addTrustDeviceInfo(String deviceId, String info);

    DeviceManagerStatus removeTrustDeviceInfo(String deviceId);

    DeviceManagerStatus addLocalDeviceInfo(DeviceInfo deviceInfo);

    DeviceManagerStatus removeLocalDeviceInfo(String deviceId);

    DeviceManagerStatus subscribeDeviceListChangeEx(String packageName, String extra);

    DeviceManagerStatus unsubscribeDeviceListChangeEx(String packageName, String extra);
}
