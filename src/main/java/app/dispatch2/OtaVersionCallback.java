package app.dispatch2;

import com.hihonor.devicemanager.ota.DeviceVersion;

import java.util.function.Consumer;

/**
 * Hands a new OTA version to each listener it is applied to: kind 0 is the device version, 1 the
 * MCU version.
 */
public final class OtaVersionCallback implements Consumer<Object> {
    public final int kind;
    public final DeviceVersion version;

    public OtaVersionCallback(int kind, DeviceVersion version) {
        this.kind = kind;
        this.version = version;
    }

    @Override
    public void accept(Object target) {
        DeviceOtaListener listener = (DeviceOtaListener) target;
        if (kind == 0) {
            listener.onNewVersion(version);
        } else {
            listener.onMcuNewVersion(version);
        }
    }
}
