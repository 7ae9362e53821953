package app.dispatch2;

import android.os.Parcelable;

import java.util.function.Consumer;

import app.callback.ResultCallback;

public final class DeviceVersionConsumer implements Consumer {
    public final int type;
    public final Object updater;

    public DeviceVersionConsumer(int type, Parcelable parcelable) {
        this.type = type;
        this.updater = parcelable;
    }

    @Override
    public final void accept(Object callback) {
        // Type 0 reports success and every other value reports failure. The argument must be a
        // ResultCallback or the cast throws.
        switch (this.type) {
            case 0: {
                ResultCallback verifyResultListener = (ResultCallback) callback;
                verifyResultListener.onSuccess();
                break;
            }
            default: {
                ResultCallback verifyResultListener = (ResultCallback) callback;
                verifyResultListener.onFail();
                break;
            }
        }
    }
}
