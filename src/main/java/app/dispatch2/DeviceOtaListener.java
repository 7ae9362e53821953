package app.dispatch2;

import com.hihonor.devicemanager.ota.DeviceVersion;

/**
 * Told of a device's OTA changes. DeviceWatcher keeps these per node id in otaListeners and
 * DispatchTask kind 0 hands each change to them through OtaValueCallback or OtaVersionCallback.
 */
public interface DeviceOtaListener {
    void onOtaStatusChanged(int status);

    void onDownloadTimeoutChanged(int timeout);

    void onProgressChanged(int progress);

    void onAutoSwitchChanged(int autoSwitch);

    void onNewVersion(DeviceVersion version);

    void onMcuNewVersion(DeviceVersion version);
}
