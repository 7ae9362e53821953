/*
 * Watches brightness, mobile data, airplane mode, location, screen timeout, haptic feedback,
 * rotation policy and sync settings, and on any change asks a PowerAvailableTimeHelper to
 * recompute the available time. register builds one observer per kind, stores them in static
 * fields and registers them. unregister removes them through those same instances, so the two
 * calls must be paired and share process-wide state. The initialized flag turns repeat
 * registrations into no-ops until unregister resets it.
 */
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

public final class PowerTimeWatcher {
    /**
     * The observer instances are kept in static fields so that unregister can pass the exact
     * objects that were registered; they stay set after unregister.
     */
    public static BrightnessModeObserver brightnessModeObserver;
    public static BrightnessObserver brightnessObserver;
    public static FeedBackObserver feedBackObserver;
    public static GpsObserver gpsObserver;
    /**
     * True from a completed register until a completed unregister; it keeps each of the two from
     * running twice in a row.
     */
    public static boolean initialized;
    public static MobileDataObserver mobileDataObserver;
    public static HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListener;
    public static SleepTimeOutObserver sleepTimeOutObserver;
    /**
     * Opaque handle returned by addStatusChangeListener; it stays null until register reaches its
     * end.
     */
    public static Object syncStatusHandle;

    /**
     * Each nested observer differs from the others only in its log text; all of them call
     * updateAvailableTime on the helper they were given.
     */
    public static final class BrightnessModeObserver extends ContentObserver {
        /**
         * Fixed at construction. To switch helpers, call unregister and then register, because
         * register returns early while initialized is true.
         */
        public final PowerAvailableTimeHelper powerTimeHelper;

        public BrightnessModeObserver(Handler handler, PowerAvailableTimeHelper powerAvailableTimeHelper) {
            super(handler);
            this.powerTimeHelper = powerAvailableTimeHelper;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("PowerAvailableTimeHelper", "BrightnessModeObserver");
            // Runs on the main thread because register builds every observer with a main-looper
            // Handler.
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

    /**
     * Does nothing when already registered or when context is null. All observers and the rotation
     * listener share one helper, so a change to any watched setting triggers the same
     * recomputation.
     */
    public static final void register(Context context, final PowerAvailableTimeHelper powerAvailableTimeHelper) {
        if (initialized || context == null) {
            return;
        }
        // A main-looper Handler makes every ContentObserver callback arrive on the main thread
        // rather than on a binder thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // Every observer is built before any registration, so the uninitialized-property checks
        // below find all fields set.
        brightnessModeObserver = new BrightnessModeObserver(handler, powerAvailableTimeHelper);
        brightnessObserver = new BrightnessObserver(handler, powerAvailableTimeHelper);
        mobileDataObserver = new MobileDataObserver(handler, powerAvailableTimeHelper);
        gpsObserver = new GpsObserver(handler, powerAvailableTimeHelper);
        sleepTimeOutObserver = new SleepTimeOutObserver(handler, powerAvailableTimeHelper);
        feedBackObserver = new FeedBackObserver(handler, powerAvailableTimeHelper);
        // The sync observer is kept only in a local variable; unregister later removes it through
        // its handle in syncStatusHandle.
        final PowerTimeSyncObserver powerTimeSyncObserver = new PowerTimeSyncObserver(powerAvailableTimeHelper);
        // The rotation listener captures the helper directly instead of holding it in a field.
        rotationPolicyListener = new HwRotationPolicyManager.RotationPolicyListenerEx() {
            public final void onChange() {
                HwLog2.infoLog("PowerAvailableTimeHelper", "RotationPolicyListener");
                powerAvailableTimeHelper.updateAvailableTime();
            }
        };
        // Every ContentObserver is registered with notifyForDescendants true, so changes to URIs
        // under each setting also trigger it.
        ContentResolver contentResolver = context.getContentResolver();
        Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
        BrightnessModeObserver modeObserver = brightnessModeObserver;
        if (modeObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessModeObserver");
            throw null;
        }
        contentResolver.registerContentObserver(brightnessModeUri, true, modeObserver);
        ContentResolver brightnessResolver = context.getContentResolver();
        Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
        BrightnessObserver brightnessLevelObserver = brightnessObserver;
        if (brightnessLevelObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
            throw null;
        }
        brightnessResolver.registerContentObserver(brightnessUri, true, brightnessLevelObserver);
        // The same brightness observer is registered a second time for the auto-brightness key, so
        // a change to either key triggers one update.
        ContentResolver autoBrightnessResolver = context.getContentResolver();
        Uri autoBrightnessUri = Settings.System.getUriFor("screen_auto_brightness");
        BrightnessObserver autoBrightnessObserver = brightnessObserver;
        if (autoBrightnessObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
            throw null;
        }
        autoBrightnessResolver.registerContentObserver(autoBrightnessUri, true, autoBrightnessObserver);
        // Single-SIM devices watch the one mobile_data key. Multi-SIM devices instead watch the
        // two per-slot keys mobile_data0 and mobile_data1, all through the one mobileDataObserver.
        if (!MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
            HwLog2.infoLog("PowerAvailableTimeHelper", " single card register");
            ContentResolver mobileDataResolver = context.getContentResolver();
            Uri mobileDataUri = Settings.Global.getUriFor("mobile_data");
            MobileDataObserver singleSimObserver = mobileDataObserver;
            if (singleSimObserver != null) {
                mobileDataResolver.registerContentObserver(mobileDataUri, true, singleSimObserver);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
        } else {
            HwLog2.infoLog("PowerAvailableTimeHelper", " multi card register");
            ContentResolver mobileData0Resolver = context.getContentResolver();
            Uri mobileData0Uri = Settings.Global.getUriFor("mobile_data0");
            MobileDataObserver slot0Observer = mobileDataObserver;
            if (slot0Observer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
            mobileData0Resolver.registerContentObserver(mobileData0Uri, true, slot0Observer);
            ContentResolver mobileData1Resolver = context.getContentResolver();
            Uri mobileData1Uri = Settings.Global.getUriFor("mobile_data1");
            MobileDataObserver slot1Observer = mobileDataObserver;
            if (slot1Observer != null) {
                mobileData1Resolver.registerContentObserver(mobileData1Uri, true, slot1Observer);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                throw null;
            }
        }
        // Airplane mode also feeds mobileDataObserver, so its log line reads MobileDataObserver
        // for either kind of change.
        ContentResolver airplaneModeResolver = context.getContentResolver();
        Uri airplaneModeUri = Settings.Global.getUriFor("airplane_mode_on");
        MobileDataObserver airplaneModeObserver = mobileDataObserver;
        if (airplaneModeObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
            throw null;
        }
        airplaneModeResolver.registerContentObserver(airplaneModeUri, true, airplaneModeObserver);
        // Location changes are watched through the secure location_providers_allowed key rather
        // than the system table.
        ContentResolver locationResolver = context.getContentResolver();
        Uri locationProvidersUri = Settings.Secure.getUriFor("location_providers_allowed");
        GpsObserver locationObserver = gpsObserver;
        if (locationObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsObserver");
            throw null;
        }
        locationResolver.registerContentObserver(locationProvidersUri, true, locationObserver);
        ContentResolver screenOffTimeoutResolver = context.getContentResolver();
        Uri screenOffTimeoutUri = Settings.System.getUriFor("screen_off_timeout");
        SleepTimeOutObserver screenOffTimeoutObserver = sleepTimeOutObserver;
        if (screenOffTimeoutObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sleepTimeOutObserver");
            throw null;
        }
        screenOffTimeoutResolver.registerContentObserver(screenOffTimeoutUri, true, screenOffTimeoutObserver);
        ContentResolver hapticFeedbackResolver = context.getContentResolver();
        Uri hapticFeedbackUri = Settings.System.getUriFor("haptic_feedback_enabled");
        FeedBackObserver hapticFeedbackObserver = feedBackObserver;
        if (hapticFeedbackObserver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feedBackObserver");
            throw null;
        }
        hapticFeedbackResolver.registerContentObserver(hapticFeedbackUri, true, hapticFeedbackObserver);
        HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListenerEx = rotationPolicyListener;
        if (rotationPolicyListenerEx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rotationPolicyListener");
            throw null;
        }
        // The rotation listener is registered with the rotation policy manager rather than the
        // ContentResolver.
        HwRotationPolicyManager.registerRotationPolicyListener(context, rotationPolicyListenerEx, -1);
        // The returned handle is kept because removeStatusChangeListener needs it.
        syncStatusHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, powerTimeSyncObserver);
        // Set only after every registration succeeds. If a step throws, the flag stays false, and
        // a later call rebuilds every observer and registers it again.
        initialized = true;
    }

    /**
     * Does nothing unless register completed and context is non-null. Each observer object is
     * removed once, using the static fields set by register, and the sync listener is removed by
     * its stored handle.
     */
    public static final void unregister(Context context) {
        if (initialized && context != null) {
            // Each removal fetches the ContentResolver again and skips its observer when the
            // resolver is null.
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                BrightnessModeObserver observer = brightnessModeObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brightnessModeObserver");
                    throw null;
                }
                contentResolver.unregisterContentObserver(observer);
            }
            ContentResolver brightnessResolver = context.getContentResolver();
            if (brightnessResolver != null) {
                BrightnessObserver observer = brightnessObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brightnessObserver");
                    throw null;
                }
                // One removal of brightnessObserver covers both brightness URIs it was registered
                // for, because unregisterContentObserver drops the observer from every URI.
                brightnessResolver.unregisterContentObserver(observer);
            }
            ContentResolver mobileDataResolver = context.getContentResolver();
            if (mobileDataResolver != null) {
                MobileDataObserver observer = mobileDataObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobileDataObserver");
                    throw null;
                }
                // Likewise, one call removes mobileDataObserver from each mobile-data URI and from
                // the airplane mode URI.
                mobileDataResolver.unregisterContentObserver(observer);
            }
            ContentResolver locationResolver = context.getContentResolver();
            if (locationResolver != null) {
                GpsObserver observer = gpsObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gpsObserver");
                    throw null;
                }
                locationResolver.unregisterContentObserver(observer);
            }
            ContentResolver screenOffTimeoutResolver = context.getContentResolver();
            if (screenOffTimeoutResolver != null) {
                SleepTimeOutObserver observer = sleepTimeOutObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sleepTimeOutObserver");
                    throw null;
                }
                screenOffTimeoutResolver.unregisterContentObserver(observer);
            }
            // The observer fields are not cleared afterwards, so a later register simply replaces
            // them.
            ContentResolver.removeStatusChangeListener(syncStatusHandle);
            ContentResolver hapticFeedbackResolver = context.getContentResolver();
            if (hapticFeedbackResolver != null) {
                FeedBackObserver observer = feedBackObserver;
                if (observer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feedBackObserver");
                    throw null;
                }
                hapticFeedbackResolver.unregisterContentObserver(observer);
            }
            HwRotationPolicyManager.RotationPolicyListenerEx rotationPolicyListenerEx = rotationPolicyListener;
            if (rotationPolicyListenerEx != null) {
                HwRotationPolicyManager.unregisterRotationPolicyListener(context, rotationPolicyListenerEx);
                // initialized is reset only at the very end. If any earlier removal throws, the
                // flag stays true and register keeps returning early.
                initialized = false;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rotationPolicyListener");
                throw null;
            }
        }
    }
}
