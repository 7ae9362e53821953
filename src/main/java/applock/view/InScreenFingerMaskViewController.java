package applock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

import app.applock3.AuthClickListener;
import app.authview.IndependentViewController;
import applock.util.AppLockLogger;
import auth.AuthEvent;

/**
 * The full-screen mask of the app-lock screen for an in-screen fingerprint sensor: a window over
 * the screen with the app's name, the fingerprint scan view (viewController) and a way back to the
 * password. Only one mask is up at a time (sFullViewShown). Its callback starts the fingerprint
 * authentication once the mask is shown.
 */
public final class InScreenFingerMaskViewController implements IndependentViewController {
    private static final String TAG = "InScreenFingerMaskViewController";

    /** Shared by all masks: one full mask view at a time. */
    public static volatile boolean sFullViewShown = false;

    public final Activity activity;
    public final Context context;
    public final IndependentViewController.Callback callback;
    public final int accessType;
    public final int passwordType;
    public final WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View maskView;
    public FingerprintViewController viewController;
    public boolean viewInitialized = false;
    public boolean maskShown = false;

    public InScreenFingerMaskViewController(@NonNull Activity activity, IndependentViewController.Callback callback,
            int accessType, int passwordType) {
        this.activity = activity;
        this.context = activity;
        this.callback = callback;
        this.accessType = accessType;
        this.passwordType = passwordType;
        this.windowManager = activity.getWindowManager();
    }

    /**
     * Builds the mask: the app's name as title, the scan view, and the two buttons (use the
     * fingerprint again, use the password).
     */
    public final void init(String appName, AuthClickListener fingerprintListener, AuthClickListener passwordListener) {
        maskView = LayoutInflater.from(activity).inflate(R.layout.app_lock_in_screen_finger_mask, null);
        TextView title = maskView.findViewById(R.id.app_lock_mask_title);
        title.setText(appName);
        maskView.findViewById(R.id.app_lock_mask_use_fingerprint).setOnClickListener(fingerprintListener);
        maskView.findViewById(R.id.app_lock_mask_use_password).setOnClickListener(passwordListener);
        viewController = new BackFingerViewController(activity, accessType, true);
        viewController.bindAndInitViews(maskView, passwordType, false);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SECURE,
                PixelFormat.TRANSLUCENT);
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        viewInitialized = true;
    }

    public final void showFingerprintFailed() {
        if (maskShown && viewController != null) {
            viewController.updateHintText(R.string.applock_fingerprint_error_try_again, null, true, true);
        }
    }

    public final void onFingerprintAuthSuccess(AuthEvent.BiometricInfo info) {
        if (maskShown && viewController != null) {
            viewController.setCallback(info);
        }
    }

    /**
     * The fingerprint is locked out: the mask goes and the password is asked.
     */
    public final void onFingerprintAuthLockout() {
        dismiss(true);
    }

    /**
     * Removes the mask window. Without force it stays while the scan view still shows.
     */
    public final void dismiss(boolean force) {
        if (!maskShown || (!force && viewController != null && viewController.isShowing())) {
            return;
        }
        try {
            windowManager.removeView(maskView);
        } catch (IllegalArgumentException e) {
            AppLockLogger.logWarn(TAG, "mask view not attached");
        }
        maskShown = false;
        sFullViewShown = false;
    }

    @Override
    public void onHide() {
        dismiss(true);
    }

    @Override
    public void onShow() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindLayout(@NonNull AuthClickListener listener) {
        if (maskView != null) {
            maskView.findViewById(R.id.app_lock_mask_use_fingerprint).setOnClickListener(listener);
        }
    }

    @Override
    public void setProgress(int progress) {
        if (viewController != null) {
            viewController.setProgress(progress);
        }
    }

    @Override
    public void setCallback(AuthEvent.BiometricInfo info) {
        onFingerprintAuthSuccess(info);
    }

    @Override
    public void setVisible(boolean visible, boolean force) {
        if (visible) {
            onShow();
        } else {
            dismiss(force);
        }
    }

    @Override
    public boolean isVisible() {
        return maskShown;
    }
}
