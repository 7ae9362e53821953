package app.dispatch2;

import android.os.Parcelable;

import java.util.function.Consumer;

import app.callback.ResultCallback;

public final class DeviceVersionConsumer implements Consumer {
    public final int type;
    public final Object updater;

    public DeviceVersionConsumer(int i, Parcelable parcelable) {
        this.type = i;
        this.updater = parcelable;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Type 0 reports success and every other value reports failure. The argument must be a
        // ResultCallback or the cast throws.
        int i = this.type;
        switch (i) {
            case 0:
                ResultCallback verifyResultListener = (ResultCallback) obj;
                verifyResultListener.onSuccess();
                break;
            default:
                ResultCallback verifyResultListener2 = (ResultCallback) obj;
                verifyResultListener2.onFail();
                break;
        }
    }
}
