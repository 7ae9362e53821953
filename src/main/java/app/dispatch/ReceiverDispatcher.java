/*
 * Routes broadcasts received through BroadcastController to one of seven handlers, picked by the
 * kind given at construction, with target holding the object that handler acts on. Most branches
 * first validate the intent with BrainUtils.hasValidAction, then compare its action string and
 * read extras with defaults before calling into the target. Bit flags in the integer extra
 * app_cfg_info_change_value gate the two notification branches, while the default branch ignores
 * target and works only from the intent and context. A mismatch between kind and target type fails
 * at the cast on the first broadcast.
 */
package app.dispatch;

import static app.log.HwLog2.infoMaskedLazy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.brain.util.BrainUtils;

import app.log.HwLog2;

import app.monitor.PackageChangeMonitor;

import app.notification.db.ToggleLogMessage;

import app.notification.ui.NotificationSettings;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.notificationmanager.ui.NotificationListHolder;
import com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.AutoCleanService;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy.DataStateNotifier;

import notice.NotificationCanceler;

import space.clean.AutoCleanUtils;

import java.util.Objects;

public final class ReceiverDispatcher implements BroadcastController.BroadcastNotifier {
    /**
     * Chooses the onReceive branch; 0 to 5 are explicit and any other value uses the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public ReceiverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                //NetTrafficLineChartFragment
                NetTrafficLineChartFragment chartFragment = (NetTrafficLineChartFragment)this.target;
                if (!BrainUtils.hasValidAction(context, intent)) {
                    // do nothing
                } else {
                    // The log text is wrapped in LazyMessage kind 1, so the action string is only
                    // built if the logger invokes it.
                    infoMaskedLazy("NetTrafficLineChartFragment", new LazyMessage(1, intent));
                    String trafficAction = "com.hihonor.systemmanager.cyvemex.RECEIVE_REFRESH_TRAFFIC_VIEW_ACTION";
                    String action = intent.getAction();
                    if (trafficAction.equals(action)) {
                        // Dropping any queued message 201 before re-posting it with a 50 ms delay
                        // collapses a burst of refresh broadcasts into a single message.
                        chartFragment.mainHandler.removeMessages(201);
                        chartFragment.mainHandler.sendEmptyMessageDelayed(201, 50L);
                    }
                }
                return;
            case 1:
                // NotificationCenterFragment
                NotificationListHolder notificationListHolder = (NotificationListHolder)this.target;
                if (BrainUtils.hasValidAction(context, intent)) {
                    String action = intent.getAction();
                    final String TAG = "NotificationCenterFragment";
                    HwLog2.infoMasked(TAG, "onReceive action=" + action);
                    int appInfoValue = BrainUtils.getIntValueOrDefault(intent, "app_cfg_info_change_value", 0);
                    // Only intents whose change value has bit 1 set are acted on; a value of 8
                    // alone, for example, is ignored here.
                    if ((appInfoValue & 1) != 0) {
                        if ("app_cfg_info_change_intent".equals(action)) {
                            // The foreground action only stores the intent on the holder for later
                            // handling, while the background action reloads the configuration at
                            // once.
                            notificationListHolder.pendingIntent = intent;
                        } else if ("app_cfg_info_change_background_intent".equals(action)) {
                            notificationListHolder.doReloadConfig();
                        } else {
                            HwLog2.warnLog(TAG, "onReceive: Unexpected action");
                        }
                    }
                }
                return;
            case 2:
                // NotificationSettings
                NotificationSettings settingsFragment = (NotificationSettings)this.target;
                // Both packageInfo and channel are dereferenced below, so broadcasts arriving
                // before either is set are dropped.
                if (settingsFragment.packageInfo == null || settingsFragment.channel == null) {
                    // do nothing
                } else {
                    String action = intent.getAction();
                    // A ringtone or music pick updates the sound flag and the channel's sound uri,
                    // keeping its existing audio attributes, refreshes both views, and logs event
                    // 6 with 1 or 0; it returns before the bitmask check below.
                    if ("cfg_ringtone_change_intent".equals(action) || "cfg_music_change_intent".equals(action)) {
                        boolean enable = BrainUtils.getBooleanValueOrDefault(intent, "sound_enable", true);
                        Uri uri = (Uri)intent.getParcelableExtra("sound_uri");
                        HwLog2.infoLazy("NotificationSettingsFragment",
                                new ToggleLogMessage(settingsFragment, enable, 1));
                        settingsFragment.packageInfo.setSoundEnabled(enable);
                        settingsFragment.channel.setSound(uri, settingsFragment.channel.getAudioAttributes());
                        settingsFragment.refreshChannelList();
                        settingsFragment.refreshSoundView();
                        settingsFragment.logEvent("6", enable ? "1" : "0");
                        return;
                    }
                    int appInfoValue = BrainUtils.getIntValueOrDefault(intent, "app_cfg_info_change_value", 0);
                    // refresh only for background changes with bit 8 set for this package
                    boolean flagNotChannel = (appInfoValue & 8) == 0;
                    String pkgName = BrainUtils.getStringValueOrDefault(intent, "packageName", null);
                    boolean isPkgSame = Objects.equals(settingsFragment.packageInfo.packageName, pkgName);
                    String channelId = BrainUtils.getStringValueOrDefault(intent, "channelid", null);
                    boolean isDoubleClickChannel = "notificationchangeallchannel".equals(channelId);
                    // Example: value 9 has bit 8 set, so with a matching packageName, a channelid
                    // other than notificationchangeallchannel and the background action,
                    // refreshState runs; value 1 returns here.
                    if (flagNotChannel || !isPkgSame || isDoubleClickChannel || !"app_cfg_info_change_background_intent".equals(action)) {
                        return;
                    }
                    settingsFragment.refreshState();
                }
                return;
            case 3:
                // AutoCleanService
                AutoCleanService service = (AutoCleanService)this.target;
                if (!BrainUtils.hasValidAction(context, intent)) {
                    // do nothing
                } else {
                    String action = intent.getAction();
                    HwLog2.infoMasked("AutoCleanService", "receive action:" + action);
                    // Screen-on and power-disconnected broadcasts skip the checks below and run
                    // the clean directly.
                    if (!"android.intent.action.SCREEN_ON".equals(action) && !"android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                        if ("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE".equals(action)) {
                            // A power mode change only proceeds when super power save is active.
                            if (!AutoCleanUtils.isSuperPowerSave()) {
                                return;
                            }
                        } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                            String pstate = BrainUtils.getStringValueOrDefault(intent, "state", null);
                            HwLog2.infoMessages("AutoCleanService", "Phone Receiver State:", pstate);
                            // Only a ringing or off-hook call state goes on to the clean; any
                            // other state, or a missing extra read as null, returns.
                            if (!"RINGING".equals(pstate) && !"OFFHOOK".equals(pstate)) {
                                return;
                            }
                        } else {
                            HwLog2.infoLog("AutoCleanService", "Unnecessary to process");
                            return;
                        }
                    }
                    service.runAutoClean();
                }
                return;
            case 4:
                // PackageChangeMonitor
                PackageChangeMonitor.handlePackageChange((PackageChangeMonitor)this.target, intent);
                return;
            case 5:
                // NatTrafficNotifyService
                DataStateNotifier dataStateNotifier = (DataStateNotifier)this.target;
                // Logged before validation, so invalid intents still leave this line in the log.
                HwLog2.infoLog("NatTrafficNotifyService", "connect data state is changed");
                if (!BrainUtils.hasValidAction(context, intent)) {
                    HwLog2.warnLog("NatTrafficNotifyService", "Invalid intent, so ignore");
                } else {
                    // Any other valid action is ignored without a log line.
                    if ("android.intent.action.ANY_DATA_STATE".equals(intent.getAction())) {
                        dataStateNotifier.handleDataStateChange();
                    }
                }
                return;
            default:
                // MobileTrafficNotifier
                if (intent == null) {
                    HwLog2.warnLog("NormalTrafficAnalysis", "The intent is null on handle smart card broadcast.");
                } else {
                    String action = intent.getAction();
                    if ("system.manager.action.cancel.notify".equals(action)) {
                        HwLog2.infoLog("NormalTrafficAnalysis", "Received cancel broadcast");
                        // Both recognised actions cancel the same notification id; switch-back
                        // also sends a broadcast.
                        NotificationCanceler.cancel(1074041923);
                    } else if ("system.manager.action.switch.back".equals(action)) {
                        HwLog2.infoLog("NormalTrafficAnalysis", "Switch data to default slot id.");
                        NotificationCanceler.cancel(1074041923);
                        Intent switchBackIntent = new Intent("com.hihonor.android.action.BOOSTER_SWITCH_BACK");
                        // Delivery is limited to one receiving package, and sendBroadcast with a
                        // permission reaches only receivers holding it.
                        switchBackIntent.setPackage("com.hihonor.systemserver");
                        // Without a context the notification is still cancelled but no switch-back
                        // broadcast is sent.
                        if (context != null) {
                            context.getApplicationContext()
                                    .sendBroadcast(switchBackIntent, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
                        }
                    }
                }
        }
    }
}
