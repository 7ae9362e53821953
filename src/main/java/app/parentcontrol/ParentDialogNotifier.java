/*
 * Decides whether the parent control dialog should appear and, if so, shows it when the home
 * activity resumes. registerObserver is the entry point. If setup is already finished, it
 * evaluates the controller's conditions immediately. Otherwise it waits for the device-provisioned
 * global setting to become 1 and evaluates then. When the conditions hold, a second notifier
 * object is registered for activity lifecycle reports. Each home onResume then posts message 1 to
 * a main-looper handler, which shows the dialog. unregisterActivityNotifier, called from the
 * dialog teardown, removes that registration and clears the singleton.
 */
package app.parentcontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;

import app.context2.SystemUtils;
import app.hw.DeviceUtils;
import app.log.HwLog2;

/**
 * Shows the parent control dialog when the home activity resumes.
 */
public final class ParentDialogNotifier extends IHwActivityNotifierEx {

    private static final String TAG = "ParentDialogNotifierEx";

    /**
     * Cleared when no dialog is needed and after the lifecycle registration is removed, so later
     * getInstance calls build a new object.
     */
    private static ParentDialogNotifier instance;

    /**
     * The DEVICE_PROVISIONED value treated as provisioned; the observer ignores changes until the
     * setting equals it.
     */
    private int unprovionedVal = 1;

    /**
     * A separate instance registered for lifecycle callbacks. The singleton holds it so that
     * unregisterActivityNotifier can remove it.
     */
    private ParentDialogNotifier activityNotifier;

    /**
     * get Instance
     *
     * @return ParentDialogNotifier ParentDialogNotifier
     */
    public static synchronized ParentDialogNotifier getInstance() {
        if (instance == null) {
            instance = new ParentDialogNotifier();
        }
        return instance;
    }

    /**
     * runs on the main looper
     */
    private ParentDialogHandler handler = new ParentDialogHandler(Looper.getMainLooper());

    private void initData(Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "initData: context is null");
            return;
        }
        ParentDialogController controller = ParentDialogController.getInstance();
        // The controller loads its state here, before the conditions below are read.
        controller.initData(context);
        ParentDialogController current = ParentDialogController.getInstance();
        // All three must hold: the country is controlled, showDialog is still true, and parent
        // control is not yet active.
        boolean showDialog = current.isControlCountry && current.showDialog && !current.hadActiveParentControl;
        if (showDialog) {
            activityNotifier = new ParentDialogNotifier();
            ActivityManagerEx.registerHwActivityNotifier(activityNotifier, "activityLifeState");
            HwLog2.infoLog(TAG, "registerHwActivityNotifier end.");
        } else {
            HwLog2.infoLog(TAG, "not show dialog");
            // When no dialog is needed, nothing is registered, and both singletons are cleared so
            // later calls start over.
            ParentDialogController.resetInstance();
            synchronized (ParentDialogNotifier.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
        return;
    }

    /**
     * Observer callbacks are delivered on the main thread through this handler.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler(Looper
            .getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog(TAG, "onChange ");
            Context context = SystemUtils.appContext;
            // Reads the setting with a default of 0, so a missing value counts as not provisioned.
            int deviceProvisioned = Settings.Global
                    .getInt(context.getContentResolver(), Settings.Global
                            .DEVICE_PROVISIONED, 0);
            if (deviceProvisioned != unprovionedVal) {
                return;
            }
            // initData runs once; the observer then removes itself, so later setting changes
            // cannot register a second notifier.
            initData(context);
            unRegisterObserver(context);
        }
    };

    /**
     * register Observer
     *
     * @param context context
     */
    public void registerObserver(Context context) {
        if (context == null) {
            return;
        }
        // Once setup is finished no observer is needed, and the conditions are evaluated right
        // away.
        if (DeviceUtils.isStartupGuideFinished(context)) {
            initData(context);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            HwLog2.warnLog(TAG, "registerObserver: contentResolver is null");
            return;
        }
        // false means only changes to this exact URI, not its descendants, trigger onChange.
        contentResolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global
                .DEVICE_PROVISIONED), false, settingsObserver);
        HwLog2.infoLog(TAG, "registerObserver: ");
    }

    private void unRegisterObserver(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null || settingsObserver == null) {
            HwLog2.warnLog(TAG,
                    "unRegisterObserver: contentResolver or mSettingsContentObserver is null");
            return;
        }
        contentResolver.unregisterContentObserver(settingsObserver);
        HwLog2.infoLog(TAG, "unregisterContentObserver: ");
    }

    @Override
    public void call(Bundle extras) {
        // Reports that arrive without extras are ignored.
        if (extras == null) {
            HwLog2.errorLog(TAG, "extras is null.");
            return;
        }
        boolean isHomeActivity = extras.getBoolean("isHomeActivity");
        String state = extras.getString("state");
        final String onresume = "onResume";
        // Only onResume of the home activity triggers the dialog. Calling equals on the constant
        // avoids a null state causing an exception.
        if (isHomeActivity && onresume.equals(state)) {
            // Dropping any pending message 1 first collapses rapid repeated resumes into a single
            // show.
            handler.removeMessages(1);
            final int what = 1;
            Message message = handler.obtainMessage(what);
            handler.sendMessage(message);
        }
    }

    /**
     * Does nothing when no notifier was registered, including when called on a freshly created
     * singleton. The singleton reference is cleared only after an actual unregister.
     */
    void unregisterActivityNotifier() {
        if (activityNotifier == null) {
            HwLog2.warnLog(TAG, "unregisterActivityNotifier: mLauncherNotifierEx is null");
            return;
        }
        ActivityManagerEx.unregisterHwActivityNotifier(activityNotifier);
        HwLog2.infoLog(TAG, "unregisterHwActivityNotifier end.");
        synchronized (ParentDialogNotifier.class) {
            if (instance != null) {
                instance = null;
            }
        }
    }
}
