/*
 * Switches the device into and out of a restricted privacy scene. Entering first saves the current
 * settings (NFC payment component, live wallpaper, accessibility, role holders, notification sound
 * and vibration, per-slot message ringtones, rotation, microphone privacy, interaction and voice
 * wake-up values) into the RING_VIBRATOR_STATUS preferences. It then starts the use-scene with the
 * three package lists and overwrites those settings with privacy values. Exiting stops the scene,
 * writes the saved values back and lets a Timer run RestoreTask to retry the remaining restore
 * steps once per second. The volatile privacyMomentActive flag is shared between these methods and
 * that timer thread.
 */
package app.privacy;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.android.app.usescene.AppUsageRestriction;
import com.hihonor.android.app.usescene.UseSceneConfiguration;
import com.hihonor.android.app.usescene.UseSceneManager;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.dispatch2.ActionDispatcher;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.pkg2.SensorPrivacyHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public final class PrivacyModeManager {
    /**
     * Loaded once by the static initializer below and handed to the usage-restriction builder on
     * every entry.
     */
    public static final ArrayList<String> allowAppPackages = new ArrayList<>();
    public static final ArrayList<String> disallowAppPackages = new ArrayList<>();
    public static final ArrayList<String> ignoreAppPackages = new ArrayList<>();

    /**
     * Provider queried by getMmsRingUri and getMmsVibration through ContentResolver.call; the
     * method name passed selects the SIM slot.
     */
    public static final Uri mmsProviderUri =
            Uri.parse("content://com.android.mms.provider.RingtoneVibrationProvider");

    /**
     * Set at the start of entry and cleared at the end of exit; volatile because RestoreTask reads
     * it on the Timer thread and stops retrying once it is true again.
     */
    public volatile boolean privacyMomentActive = false;

    /**
     * Holder idiom: the instance is built on first access to this nested class, under JVM
     * class-initialization locking, so it is created once.
     */
    public static final class InstanceHolder {
        public static final PrivacyModeManager instance = new PrivacyModeManager();
    }

    static {
        // Runs at class initialization, before any instance exists, so the lists are filled by the
        // time enterPrivacyMoment reads them; each call fills one list from one file and key.
        PrivacyMomentUtils.loadJsonList(
                PrivacyMomentUtils.allowListPath, "ALLOW_APP_PACKAGES", allowAppPackages);
        PrivacyMomentUtils.loadJsonList(
                PrivacyMomentUtils.disallowListPath, "DISALLOW_APP_PACKAGES", disallowAppPackages);
        PrivacyMomentUtils.loadJsonList(
                PrivacyMomentUtils.ignoreBroadcastListPath, "IGNORE_APP_PACKAGES", ignoreAppPackages);
    }

    /**
     * Order matters: both cache methods run before any setting is overwritten, otherwise exit
     * would write back the privacy values instead of the user's.
     */
    public final void enterPrivacyMoment() {
        // Set first so a RestoreTask still running from an earlier exit cancels itself on its next
        // run instead of restoring settings during this entry.
        privacyMomentActive = true;

        cacheBeforeEnterPrivacyMoment();

        // Each setSceneConfigueration call enables one power-of-two flag of the scene
        // configuration.
        UseSceneConfiguration.Builder builder = new UseSceneConfiguration.Builder();
        builder.setSceneConfigueration(1, true);
        builder.setSceneConfigueration(2, true);
        builder.setSceneConfigueration(4, true);
        builder.setSceneConfigueration(8, true);
        builder.setSceneConfigueration(16, true);
        builder.setSceneConfigueration(32, true);
        builder.setSceneConfigueration(512, true);
        builder.setSceneConfigueration(128, true);
        // Two extra flags are enabled only when PrivacyMomentUtils reports the feature as not
        // enabled.
        if (!PrivacyMomentUtils.isPrivacyMomentEnabled()) {
            builder.setSceneConfigueration(64, true);
            builder.setSceneConfigueration(256, true);
        }

        AppUsageRestriction usageRestriction = new AppUsageRestriction.Builder()
                .setDisAllowAppFlag(12)
                .setAllowAppList(allowAppPackages)
                .setDisallowAppList(disallowAppPackages)
                .setIgnorePkgChangeBroadcastList(ignoreAppPackages)
                .build();
        // The restriction joins the scene configuration, and startScene starts scene 1 with the
        // built configuration.
        builder.setAppUsageRestriction(usageRestriction);
        UseSceneManager.startScene(1, builder.build());
        Logger2.logDebug(
                "l", LogUtil.newBuilder(" current scene: ")
                        .append(UseSceneManager.getCurrentScene())
                        .toString());

        // cacheStatus saves the ring, vibration, rotation, microphone and interaction values
        // before the lines below replace them; it also turns both voice wake-up settings off
        // itself.
        cacheStatus();
        // Zeros and an empty hand mode are the privacy values; exit passes the cached ones
        // instead.
        restoreInteractionSettings(0, 0, "");
        // Turns auto-rotate off; the prior value was saved as "rotation" by cacheStatus.
        Settings.System.putInt(SystemUtils.appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        // Clears privacy for the same id 1 whose state cacheStatus saved as "microphone"; exit
        // writes that boolean back.
        SensorPrivacyHelper.getInstance(SystemUtils.appContext).setProfileGroupPrivacy(1, false);
        setRingVibratorSilent();
        setMotionGlobalAnnotation(0);
    }

    /**
     * Settings are restored before the flag is cleared; the timer's first run is 3000 ms later, by
     * which time the flag is already false unless entry has been called again.
     */
    public final void exitPrivacyMoment() {
        // stop scene
        UseSceneManager.stopCurrentScene();
        // start a timer to check condition for restore settings
        restoreRingAndVibratorStatus();
        privacyMomentActive = false;
    }

    /**
     * Non-static inner class so run() can read the outer privacyMomentActive. Scheduled with a
     * 3000 ms delay and a 1000 ms period; each run retries every pending condition and drops those
     * that report success.
     */
    public final class RestoreTask extends TimerTask {
        /**
         * Starts at -1 so the first run counts as 0; runs 0 through 60 retry, giving at most 61
         * attempts, and the run that reaches 61 cancels the timer.
         */
        public int runCount = -1;
        // condition to check after privacy moment exit.
        public final ArrayList<RestoreCondition> conditions = new ArrayList<>();
        /**
         * Cancelling this timer ends the task and lets the Timer thread finish.
         */
        public final Timer timer;

        public RestoreTask(Timer timer) {
            super();
            this.timer = timer;
        }

        /**
         * SettingsRestoreTask must implement RestoreCondition for this add to compile; each exit
         * adds three.
         */
        public static void addCondition(RestoreTask task, SettingsRestoreTask condition) {
            task.conditions.add(condition);
        }

        @Override
        public final void run() {
            runCount++;
            Logger2.logInfo("l", LogUtil.newBuilder("task start: ").append(runCount).append(" ").append(privacyMomentActive).toString());
            // Retry only while not back in privacy mode, within the 61-attempt budget and with
            // work left; otherwise fall through and cancel.
            if (!privacyMomentActive && runCount <= 60 && !conditions.isEmpty()) {
                // removeIf calls every pending condition once per tick; one that returns true is
                // done and never runs again, one that returns false is retried on the next tick.
                conditions.removeIf(RestoreCondition::run);
                if (conditions.isEmpty()) {
                    Logger2.logInfo("l", "all task success done ");
                    timer.cancel();
                }
                return;
            }
            timer.cancel();
            Logger2.logInfo("l", "task cancel: " + runCount + " " + privacyMomentActive + " " + conditions.isEmpty());
        }
    }

    /**
     * Returns true when its restore step has completed, false to be retried on the next tick.
     */
    public interface RestoreCondition {
        boolean run();
    }

    /**
     * Reinstalls the live wallpaper saved under "live_wallpaper". An empty value (no live
     * wallpaper was set) or a component string starting with com.hihonor is skipped and counts as
     * success. getServiceInfo only checks that the service is installed; if it throws
     * NameNotFoundException, false is returned so the caller can try again.
     */
    public static boolean resetLiveWallpaper(PrivacyModeManager manager, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE);
        String livePaper = sharedPreferences.getString("live_wallpaper", "");

        boolean livePaperSuccess = true;
        if (!TextUtils.isEmpty(livePaper) && !livePaper.startsWith("com.hihonor")) {
            ComponentName paperCom = ComponentName.unflattenFromString(livePaper);
            try {
                // Both direct-boot flags together match the service regardless of its direct-boot
                // awareness.
                context.getPackageManager()
                        .getServiceInfo(paperCom,
                                PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                Logger2.logInfo("l", "resetLiveWallpaperInner: " + paperCom);
                WallpaperManagerEx.setWallpaperComponent(
                        wallpaperManager, ComponentName.unflattenFromString(livePaper));
            } catch (PackageManager.NameNotFoundException ex) {
                Logger2.logError("l", "resetLiveWallpaperInner:" + livePaper + "is not found");
                livePaperSuccess = false;
            }
        }
        Logger2.logInfo("l", livePaperSuccess ? "resetLiveWallpaper: done" : "resetLiveWallpaper: failed, try it later");
        return livePaperSuccess;
    }

    /**
     * Writes each cached value from RING_VIBRATOR_STATUS back to its setting, then schedules
     * RestoreTask for the steps that may not succeed at once. Defaults apply when a key is absent,
     * e.g. zoom 1, rotation 0, microphone privacy false.
     */
    public final void restoreRingAndVibratorStatus() {
        Context appContext = SystemUtils.getAppContext();
        if (appContext == null) {
            Logger2.logError("l", "restoreRingAndVibratorStatus: context is null");
            return;
        }
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE);

        String notificationSound = sharedPreferences.getString("notification_sound", null);
        Settings.System.putString(appContext.getContentResolver(), "notification_sound", notificationSound);
        // A missing key gives null, which is written back as the vibration value.
        String notificationVibrator = sharedPreferences.getString("notification_vibrator_setting", null);
        Settings.Secure.putString(appContext.getContentResolver(), "notification_vibrator_setting", notificationVibrator);
        // Message ringtone and vibration per slot go through the messaging service; vibration
        // defaults to empty so the binder skips it when nothing was cached.
        RingtoneServiceBinder.bindRingtoneService(
                sharedPreferences.getString("mms_ring_uri0", null),
                sharedPreferences.getString("mms_ring_uri1", null),
                sharedPreferences.getString("mms_vibrator0", ""),
                sharedPreferences.getString("mms_vibrator1", ""));

        // These defaults match the ones cacheStatus uses when a setting is missing: 0 for
        // multi-window, 1 for zoom.
        int multiValue = sharedPreferences.getInt("multi_win_interact", 0);
        String handModeValue = sharedPreferences.getString("single_hand_mode", "");
        int screenZoomValue = sharedPreferences.getInt("single_hand_screen_zoom", 1);
        restoreInteractionSettings(multiValue, screenZoomValue, handModeValue);

        int autoRotate = sharedPreferences.getInt("rotation", 0);
        Settings.System.putInt(SystemUtils.appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, autoRotate);

        int motionGlobalAnnotation = sharedPreferences.getInt("motion_global_annotation", 0);
        setMotionGlobalAnnotation(motionGlobalAnnotation);

        // Role holders come back from the per-role JSON strings saved during entry.
        RoleSettingsManager.getInstance().restoreRoleSettings(sharedPreferences);
        String nfc = sharedPreferences.getString("nfc_payment_default_component", null);
        Settings.Secure.putString(appContext.getContentResolver(), "nfc_payment_default_component", nfc);
        boolean micOn = sharedPreferences.getBoolean("microphone", false);
        SensorPrivacyHelper.getInstance(SystemUtils.appContext).setProfileGroupPrivacy(1, micOn);

        // cacheStatus zeroed both voice wake-up settings; writing the saved values back and
        // restarting recognition undoes that.
        int holdCapacity = sharedPreferences.getInt("hw_soundtrigger_enabled", 0);
        int bxbCapacity = sharedPreferences.getInt("hn_freewakeup_enabled", 0);
        Settings.Secure.putInt(appContext.getContentResolver(), "hw_soundtrigger_enabled", holdCapacity);
        Settings.Secure.putInt(appContext.getContentResolver(), "hn_freewakeup_enabled", bxbCapacity);
        AudioServiceEx.getInstance().startRecognition(true);

        // Three conditions, indices 0 to 2, are retried by RestoreTask starting 3000 ms from now
        // at a 1000 ms period.
        final Timer timer = new Timer();
        RestoreTask task = new RestoreTask(timer);
        RestoreTask.addCondition(task, new SettingsRestoreTask(this, appContext, 0));
        RestoreTask.addCondition(task, new SettingsRestoreTask(this, appContext, 1));
        RestoreTask.addCondition(task, new SettingsRestoreTask(
                this, appContext, 2));
        timer.schedule(task, 3000, 1000);
    }

    /**
     * Asks the provider for slot 0 when index is 0 and for slot 1 for any other index. Any
     * exception from the call is logged and gives Optional.empty(), as does a null bundle or a
     * bundle without "result_ring_uri".
     */
    public static Optional<Uri> getMmsRingUri(int index, Context context) {
        Bundle result = null;
        try {
            result = context.getContentResolver().call(
                    mmsProviderUri, index == 0 ? "ringtone_sub0" : "ringtone_sub1", null, null);
        } catch (IllegalArgumentException ex) {
            Logger2.logError("l", "getMmsRingUri: mms provider is not support the para");
        } catch (Exception ex) {
            Logger2.logError("l", "getMmsRingUri: provider call error");
        }

        if (result != null) {
            return Optional.ofNullable(result.getParcelable("result_ring_uri"));
        }
        Logger2.logDebug("l", "getMmsRingUri: bundle empty");
        return Optional.empty();
    }

    /**
     * Same provider pattern as getMmsRingUri, but a returned bundle without the key yields
     * "standard_vibrator", so only a failed call or a null bundle gives Optional.empty().
     */
    public static Optional<String> getMmsVibration(int index, Context context) {
        Bundle result = null;
        try {
            result = context.getContentResolver().call(
                    mmsProviderUri, index == 0 ? "vibrator_type_sub0" : "vibrator_type_sub1", null, null);
        } catch (IllegalArgumentException ex) {
            Logger2.logError("l", "getMmsVibration: mms provider is not support");
        } catch (Exception ex) {
            Logger2.logError("l", "getMmsVibration: mms provider is not support, occured Exception");
        }

        if (result != null) {
            return Optional.ofNullable(result.getString("result_vibrator_type", "standard_vibrator"));
        }
        Logger2.logDebug("l", "getMmsVibration: bundle empty");
        return Optional.empty();
    }

    /**
     * restore interact settings for single hand.
     *
     * @param multiWinInteract     multiWinInteract
     * @param singleHandScreenZoom singleHandScreenZoom
     * @param singleHandMode       singleHandMode
     */
    public static void restoreInteractionSettings(
            int multiWinInteract, int singleHandScreenZoom, String singleHandMode) {
        // Each value goes to its own table (Secure, Global, System), matching where cacheStatus
        // read it; a null context skips all three writes.
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            Logger2.logError("l", "saveRingAndVibratorStatus: context is null");
            return;
        }
        Settings.Secure.putInt(
                appContext.getContentResolver(),
                "multi_win_interact",
                multiWinInteract);
        Settings.Global.putString(
                appContext.getContentResolver(),
                "single_hand_mode",
                singleHandMode);
        Settings.System.putInt(
                appContext.getContentResolver(),
                "single_hand_screen_zoom",
                singleHandScreenZoom);
    }

    /**
     * All backups go into one editor applied once at the end, so nothing is written when the
     * context is null.
     */
    private static void cacheBeforeEnterPrivacyMoment() {
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            Logger2.logError("l", "cacheBeforeEnterPrivacyMoment: context is null");
            return;
        }
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE).edit();
        // Back up the default component of nfc payment.
        editor.putString("nfc_payment_default_component",
                Settings.Secure.getString(appContext.getContentResolver(), "nfc_payment_default_component"));
        // Back up the live wallpaper component.
        Context wallpaperContext = SystemUtils.appContext;
        String serviceCom;
        if (wallpaperContext == null) {
            Logger2.logError("l", "cacheBeforeEnterPrivacyMoment: context is null");
            serviceCom = "";
        } else {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(wallpaperContext);
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                // Only a live wallpaper has WallpaperInfo; for a static one the saved string is
                // empty, which resetLiveWallpaper treats as nothing to restore.
                serviceCom = wallpaperInfo.getComponent().flattenToString();
            } else {
                Logger2.logInfo("l", "");
                serviceCom = "";
            }
        }
        editor.putString("live_wallpaper", serviceCom);
        editor.putString("accessibility_shortcut_target_service",
                Settings.Secure.getString(appContext.getContentResolver(), "accessibility_shortcut_target_service"));
        // Stores the number of installed accessibility services, or 0 when the system service is
        // not an AccessibilityManager.
        Object accessibilityService = appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        editor.putInt("accessibility_size",
                (!(accessibilityService instanceof AccessibilityManager) ? Collections.emptyList()
                        : ((AccessibilityManager) accessibilityService).getInstalledAccessibilityServiceList()).size());
        // Back up the holders of each supported role.
        RoleSettingsManager roleSettingsManager = RoleSettingsManager.RoleManagerHolder.instance;
        // When roleManager is null the availability check is skipped, but holders comes out empty,
        // so the role is not passed on.
        for (String roleName : roleSettingsManager.roleNames) {
            RoleManager roleManager = roleSettingsManager.roleManager;
            if (roleManager != null && !roleManager.isRoleAvailable(roleName)) {
                HwLog.debug("PrivacyRoleManager", "saveRoleSettings\uff1arole is unAvailable, name is " + roleName);
                continue;
            }
            Optional<ArrayList<String>> holders;
            if (roleSettingsManager.roleManager != null && !TextUtils.isEmpty(roleName)) {
                // getRoleHolders is reached by reflection; a non-List result or non-String items
                // give an empty or shorter list, which is still passed on.
                Method getRoleHoldersMethod = CommonUtils.getDeclaredMethod(RoleManager.class,
                        "getRoleHolders", String.class);
                Object result = CommonUtils.invokeMethod(roleSettingsManager.roleManager, getRoleHoldersMethod,
                        roleName);
                ArrayList<String> holderList = new ArrayList<>();
                if (result instanceof List) {
                    for (Object item : (List<?>) result) {
                        if (item instanceof String) {
                            holderList.add((String) item);
                        }
                    }
                }
                holders = Optional.of(holderList);
            } else {
                holders = Optional.empty();
            }
            // The holder list, possibly empty, goes to ActionDispatcher with the editor and role
            // name; restoreRoleSettings later reads each role name as a key holding a JSON string
            // list.
            holders.ifPresent(new ActionDispatcher(18, editor, roleName));
        }
        // apply writes asynchronously; cacheStatus opens its own editor on the same file
        // afterwards.
        editor.apply();
    }

    /**
     * Saves the values that enterPrivacyMoment overwrites next, then turns both voice wake-up
     * settings off and stops recognition itself.
     */
    private static void cacheStatus() {
        Context appContext = SystemUtils.getAppContext();
        if (appContext == null) {
            Logger2.logError("l", "cacheStatus: context is null");
            return;
        }
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE).edit();
        String notificationSound = Settings.System.getString(appContext.getContentResolver(), "notification_sound");
        String notificationVibrator = Settings.Secure.getString(appContext.getContentResolver(),
                "notification_vibrator_setting");
        editor.putString("notification_sound", notificationSound)
                .putString("notification_vibrator_setting", notificationVibrator);
        // An absent URI is stored as null, which SharedPreferences treats as removing the key, so
        // restore reads its null default.
        Optional<Uri> ringUri0 = getMmsRingUri(0, appContext);
        if (ringUri0.isPresent()) {
            editor.putString("mms_ring_uri0", ringUri0.get().toString());
        } else {
            editor.putString("mms_ring_uri0", null);
        }
        Optional<Uri> ringUri1 = getMmsRingUri(1, appContext);
        editor.putString("mms_ring_uri1", ringUri1.isPresent() ? ringUri1.get().toString() : null);
        // Vibration is written only when present; otherwise the key keeps whatever it held before.
        getMmsVibration(0, appContext).ifPresent(new MmsVibratorWriter(editor, 0));
        getMmsVibration(1, appContext).ifPresent(new MmsVibratorWriter(editor, 1));
        // Missing settings fall back to 0 for rotation, multi-window and annotation and to 1 for
        // zoom, the same defaults restore uses.
        editor.putInt("rotation",
                Settings.System.getInt(SystemUtils.getAppContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0));
        editor.putBoolean("microphone",
                SensorPrivacyHelper.getInstance(SystemUtils.getAppContext()).isSensorPrivacyEnabled(1));
        int multiValue = Settings.Secure.getInt(appContext.getContentResolver(), "multi_win_interact", 0);
        String handModeValue = Settings.Global.getString(appContext.getContentResolver(), "single_hand_mode");
        int screenZoomValue = Settings.System.getInt(appContext.getContentResolver(), "single_hand_screen_zoom", 1);
        editor.putInt("multi_win_interact", multiValue).putString("single_hand_mode", handModeValue)
                .putInt("single_hand_screen_zoom", screenZoomValue);
        editor.putInt("motion_global_annotation",
                Settings.System.getInt(appContext.getContentResolver(), "motion_global_annotation", 0));
        editor.putString("default_input_method",
                Settings.Secure.getString(appContext.getContentResolver(), "default_input_method"));
        // Read and saved before zeroing so exit can write the user's values back; the order is
        // read, save, then clear.
        int holdCapacity = Settings.Secure.getInt(appContext.getContentResolver(), "hw_soundtrigger_enabled", 0);
        int bxbCapacity = Settings.Secure.getInt(appContext.getContentResolver(), "hn_freewakeup_enabled", 0);
        editor.putInt("hw_soundtrigger_enabled", holdCapacity);
        editor.putInt("hn_freewakeup_enabled", bxbCapacity);
        Settings.Secure.putInt(appContext.getContentResolver(), "hw_soundtrigger_enabled", 0);
        Settings.Secure.putInt(appContext.getContentResolver(), "hn_freewakeup_enabled", 0);
        AudioServiceEx.getInstance().startRecognition(false);
        editor.apply();
    }

    /**
     * Silences notifications: a null sound, "null_vibrator" for the system vibration setting and
     * for both message slots, and null ringtones for both slots.
     */
    private static void setRingVibratorSilent() {
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            Logger2.logError("l", "setRingVibratorSilent: context is null");
            return;
        }
        Settings.System.putString(appContext.getContentResolver(), "notification_sound", null);
        Settings.Secure.putString(appContext.getContentResolver(), "notification_vibrator_setting", "null_vibrator");
        RingtoneServiceBinder.bindRingtoneService(null, null, "null_vibrator", "null_vibrator");
    }

    /**
     * Receives 0 on entry and the cached value on exit.
     */
    private static void setMotionGlobalAnnotation(int value) {
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            Logger2.logError("l", "setMotionGlobalAnnotation: context is null");
            return;
        }
        Settings.System.putInt(appContext.getContentResolver(), "motion_global_annotation", value);
    }

}
