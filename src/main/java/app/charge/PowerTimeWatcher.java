package app.charge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.systemmanager.power.HwRotationPolicyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

/**
 * Process-wide, static registration of every observer that feeds the power time estimate. Each
 * observer triggers PowerAvailableTimeHelper.updateAvailableTime. Only one registration is active
 * at a time, and it is guarded by initialized.
 */
public final class PowerTimeWatcher {
    public static BrightnessModeObserver brightnessModeObserver;
    public static BrightnessObserver brightnessObserver;
    public static FeedBackObserver feedBackObserver;
    public static GpsObserver gpsObserver;
    public static boolean initialized;
    public static MobileDataObserver mobileDataObserver;
    public static HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListener;
    public static SleepTimeOutObserver sleepTimeOutObserver;
    public static Object syncStatusHandle;

    /**
     * Each nested observer logs its own name and asks the helper for a new estimate. The
     * selfChange flag only reaches super.
     */
    public static final class BrightnessModeObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public BrightnessModeObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "BrightnessModeObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final class BrightnessObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public BrightnessObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "BrightnessObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final class FeedBackObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public FeedBackObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "FeedBackObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final class GpsObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public GpsObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "GPSObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final class MobileDataObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public MobileDataObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "MobileDataObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final class SleepTimeOutObserver extends ContentObserver {
        public final PowerAvailableTimeHelper powerTimeHelper;

        public SleepTimeOutObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "SleepTimeOutObserver");
            this.powerTimeHelper.updateAvailableTime();
        }
    }

    public static final void register(Context context, final PowerAvailableTimeHelper powerAvailableTimeHelper) {
        // Repeated calls are no-ops while registered, so the helper from the first successful call
        // stays bound. A null context returns without marking anything registered.
        if (initialized || context == null) {
            return;
        }
        // All content observers share one main-looper handler, so their onChange callbacks run on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        brightnessModeObserver = new BrightnessModeObserver(handler, powerAvailableTimeHelper);
        brightnessObserver = new BrightnessObserver(handler, powerAvailableTimeHelper);
        mobileDataObserver = new MobileDataObserver(handler, powerAvailableTimeHelper);
        gpsObserver = new GpsObserver(handler, powerAvailableTimeHelper);
        sleepTimeOutObserver = new SleepTimeOutObserver(handler, powerAvailableTimeHelper);
        feedBackObserver = new FeedBackObserver(handler, powerAvailableTimeHelper);
        final PowerTimeSyncObserver powerTimeSyncObserver = new PowerTimeSyncObserver(powerAvailableTimeHelper);
        rotationPolicyListener = new HwRotationPolicyManager.RotationPolicyListenerEx() {
            public final void onChange() {
                HwLog2.infoLog("PowerAvailableTimeHelper", "RotationPolicyListener");
                powerAvailableTimeHelper.updateAvailableTime();
            }
        };
        ContentResolver contentResolver = context.getContentResolver();
        Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
        BrightnessModeObserver brightnessModeObserver2 = brightnessModeObserver;
        if (brightnessModeObserver2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessModeObserver");
            throw null;
        }
        // Every URI is registered with notifyForDescendants set to true.
        contentResolver.registerContentObserver(brightnessModeUri, true, brightnessModeObserver2);
        ContentResolver contentResolver2 = context.getContentResolver();
        Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
        BrightnessObserver brightnessObserver2 = brightnessObserver;
        if (brightnessObserver2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
            throw null;
        }
        contentResolver2.registerContentObserver(brightnessUri, true, brightnessObserver2);
        ContentResolver contentResolver3 = context.getContentResolver();
        // The brightness observer is reused for this key, so a single unregisterContentObserver in
        // unregister detaches it from both brightness URIs.
        Uri autoBrightnessUri = Settings.System.getUriFor("screen_auto_brightness");
        BrightnessObserver brightnessObserver3 = brightnessObserver;
        if (brightnessObserver3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
            throw null;
        }
        contentResolver3.registerContentObserver(autoBrightnessUri, true, brightnessObserver3);
        // With multi-SIM enabled, the per-slot keys mobile_data0 and mobile_data1 are watched
        // instead of mobile_data. Either way, one shared observer receives the changes.
        if (!MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
            HwLog2.infoLog("PowerAvailableTimeHelper", " single card register");
            ContentResolver contentResolver4 = context.getContentResolver();
            Uri mobileDataUri = Settings.Global.getUriFor("mobile_data");
            MobileDataObserver mobileDataObserver2 = mobileDataObserver;
            if (mobileDataObserver2 != null) {
                contentResolver4.registerContentObserver(mobileDataUri, true, mobileDataObserver2);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
        } else {
            HwLog2.infoLog("PowerAvailableTimeHelper", " multi card register");
            ContentResolver contentResolver5 = context.getContentResolver();
            Uri mobileData0Uri = Settings.Global.getUriFor("mobile_data0");
            MobileDataObserver mobileDataObserver3 = mobileDataObserver;
            if (mobileDataObserver3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
            contentResolver5.registerContentObserver(mobileData0Uri, true, mobileDataObserver3);
            ContentResolver contentResolver6 = context.getContentResolver();
            Uri mobileData1Uri = Settings.Global.getUriFor("mobile_data1");
            MobileDataObserver mobileDataObserver4 = mobileDataObserver;
            if (mobileDataObserver4 != null) {
                contentResolver6.registerContentObserver(mobileData1Uri, true, mobileDataObserver4);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
        }
        ContentResolver contentResolver7 = context.getContentResolver();
        // Airplane mode reuses the mobile data observer, and unregister removes that observer from
        // all of its URIs at once.
        Uri airplaneModeUri = Settings.Global.getUriFor("airplane_mode_on");
        MobileDataObserver mobileDataObserver5 = mobileDataObserver;
        if (mobileDataObserver5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
            throw null;
        }
        contentResolver7.registerContentObserver(airplaneModeUri, true, mobileDataObserver5);
        ContentResolver contentResolver8 = context.getContentResolver();
        Uri locationProvidersUri = Settings.Secure.getUriFor("location_providers_allowed");
        GpsObserver gpsObserver2 = gpsObserver;
        if (gpsObserver2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsObserver");
            throw null;
        }
        contentResolver8.registerContentObserver(locationProvidersUri, true, gpsObserver2);
        ContentResolver contentResolver9 = context.getContentResolver();
        Uri screenOffTimeoutUri = Settings.System.getUriFor("screen_off_timeout");
        SleepTimeOutObserver sleepTimeOutObserver2 = sleepTimeOutObserver;
        if (sleepTimeOutObserver2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sleepTimeOutObserver");
            throw null;
        }
        contentResolver9.registerContentObserver(screenOffTimeoutUri, true, sleepTimeOutObserver2);
        ContentResolver contentResolver10 = context.getContentResolver();
        Uri hapticFeedbackUri = Settings.System.getUriFor("haptic_feedback_enabled");
        FeedBackObserver feedBackObserver2 = feedBackObserver;
        if (feedBackObserver2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feedBackObserver");
            throw null;
        }
        contentResolver10.registerContentObserver(hapticFeedbackUri, true, feedBackObserver2);
        HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListenerEx = rotationPolicyListener;
        if (rotationPolicyListenerEx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rotationPolicyListener");
            throw null;
        }
        HwRotationPolicyManager.registerRotationPolicyListener(context, rotationPolicyListenerEx, -1);
        // The returned handle is kept because removeStatusChangeListener needs it.
        syncStatusHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, powerTimeSyncObserver);
        // Set only after every registration has returned, so a call that throws partway leaves the
        // watcher marked as unregistered.
        initialized = true;
    }

    public static final void unregister(Context context) {
        // Does nothing unless a register call completed and the context is non-null.
        if (initialized && context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // The uninitialized-property checks cannot fire once initialized is true, because
                // register assigns every field before any registration.
                BrightnessModeObserver brightnessModeObserver2 = brightnessModeObserver;
                if (brightnessModeObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brightnessModeObserver");
                    throw null;
                }
                contentResolver.unregisterContentObserver(brightnessModeObserver2);
            }
            ContentResolver contentResolver2 = context.getContentResolver();
            if (contentResolver2 != null) {
                BrightnessObserver brightnessObserver2 = brightnessObserver;
                if (brightnessObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
                    throw null;
                }
                contentResolver2.unregisterContentObserver(brightnessObserver2);
            }
            ContentResolver contentResolver3 = context.getContentResolver();
            if (contentResolver3 != null) {
                MobileDataObserver mobileDataObserver2 = mobileDataObserver;
                if (mobileDataObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                    throw null;
                }
                contentResolver3.unregisterContentObserver(mobileDataObserver2);
            }
            ContentResolver contentResolver4 = context.getContentResolver();
            if (contentResolver4 != null) {
                GpsObserver gpsObserver2 = gpsObserver;
                if (gpsObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gpsObserver");
                    throw null;
                }
                contentResolver4.unregisterContentObserver(gpsObserver2);
            }
            ContentResolver contentResolver5 = context.getContentResolver();
            if (contentResolver5 != null) {
                SleepTimeOutObserver sleepTimeOutObserver2 = sleepTimeOutObserver;
                if (sleepTimeOutObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sleepTimeOutObserver");
                    throw null;
                }
                contentResolver5.unregisterContentObserver(sleepTimeOutObserver2);
            }
            // The sync listener is removed by its handle, independently of any ContentResolver
            // instance.
            ContentResolver.removeStatusChangeListener(syncStatusHandle);
            ContentResolver contentResolver6 = context.getContentResolver();
            if (contentResolver6 != null) {
                FeedBackObserver feedBackObserver2 = feedBackObserver;
                if (feedBackObserver2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feedBackObserver");
                    throw null;
                }
                contentResolver6.unregisterContentObserver(feedBackObserver2);
            }
            HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListenerEx = rotationPolicyListener;
            if (rotationPolicyListenerEx != null) {
                HwRotationPolicyManager.unregisterRotationPolicyListener(context, rotationPolicyListenerEx);
                // Cleared only after the rotation listener is removed, so a later register builds
                // new observers and binds the new helper.
                initialized = false;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rotationPolicyListener");
                throw null;
            }
        }
    }
}
