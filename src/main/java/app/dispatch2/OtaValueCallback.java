package app.dispatch2;

import java.util.function.Consumer;

/**
 * Hands one OTA value to each listener it is applied to. kind tells the values apart: 0 is the
 * status, 1 the download timeout, 2 the progress and 3 the auto switch.
 */
public final class OtaValueCallback implements Consumer<Object> {
    public final int value;
    public final int kind;

    public OtaValueCallback(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void accept(Object target) {
        DeviceOtaListener listener = (DeviceOtaListener) target;
        switch (kind) {
            case 0:
                listener.onOtaStatusChanged(value);
                break;
            case 1:
                listener.onDownloadTimeoutChanged(value);
                break;
            case 2:
                listener.onProgressChanged(value);
                break;
            default:
                listener.onAutoSwitchChanged(value);
                break;
        }
    }
}
