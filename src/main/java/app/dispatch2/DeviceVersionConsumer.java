package app.dispatch2;

import android.os.Parcelable;

import java.util.function.Consumer;

import app.verify.VerifyResultListener;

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
        // VerifyResultListener or the cast throws.
        int i = this.type;
        switch (i) {
            case 0:
                VerifyResultListener verifyResultListener = (VerifyResultListener) obj;
                verifyResultListener.onSuccess();
                break;
            default:
                VerifyResultListener verifyResultListener2 = (VerifyResultListener) obj;
                verifyResultListener2.onFailure();
                break;
        }
    }
}
