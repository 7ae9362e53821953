package app.applock3;

import android.app.Activity;

import app.lock.input.VerifyOptions;
import applock.view.FingerprintControllerFactory;

import java.util.function.Consumer;

/**
 * One consumer class fills one of three controller slots. action picks the slot, and the same
 * instance also becomes the fragment's viewController.
 */
public final class BiometricAuthSetter implements Consumer {

    public final int action;

    public final BiometricAuthFragment fragment;

    public final VerifyOptions verifyOptions;

    public BiometricAuthSetter(BiometricAuthFragment biometricAuthFragment, VerifyOptions verifyOptions, int action) {
        this.action = action;
        this.fragment = biometricAuthFragment;
        this.verifyOptions = verifyOptions;
    }

    // Creates the view controller for the activity and makes it the current one.
    @Override
    public final void accept(Object argument) {
        // action 0 fills mFullViewController, 1 fills mOneHandViewController, and any other value
        // fills mPinnedViewController. All three make the same factory call, so they differ only
        // in where the result is kept.
        switch (this.action) {
            case 0:
                // The argument must be an Activity. Any other object throws ClassCastException
                // before either field changes.
                this.fragment.mCurViewController = this.fragment.mFullViewController = FingerprintControllerFactory.create((Activity) argument, this.verifyOptions);
                return;
            case 1:
                this.fragment.mCurViewController = this.fragment.mOneHandViewController = FingerprintControllerFactory.create((Activity) argument, this.verifyOptions);
                return;
            default:
                this.fragment.mCurViewController = this.fragment.mPinnedViewController = FingerprintControllerFactory.create((Activity) argument, this.verifyOptions);
                return;
        }
    }
}
