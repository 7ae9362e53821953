/*
 * Application class that runs in several of the app's processes and picks its start-up work by
 * process: the adjust-service process only starts prevent mode, while the service process also
 * starts background services, creates notification channels and sets up data-saver whitelists.
 * onCreate records the current locale in ObserverHolder.lastValue. onConfigurationChanged compares
 * against that value and, on a change, notifies the locale listeners and refreshes
 * locale-dependent state. createNotificationChannels is shared by both paths so channel names
 * follow the locale.
 */
package com.hihonor.systemmanager;

import app.helper.FeatureSwitch;
import app.helper.FragmentUtils;
import app.locale.LocaleChangeListener;
import app.helper.ObserverHolder;
import app.helper.SystemHelper;
import app.helper.VersionManager;
import app.helper2.AppDataHelper;
import appinfo.AppInfoHelper;
import app.callback.EnvironmentUtil;
import app.autoupdate.AutoUpdateManager;
import app.brain.util.BrainUtils;
import app.charge.ReverseChargeUtil;
import app.concurrent.HsmExecutor;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.datasaver.DataSaverDataCenter;
import app.decision.DecisionHelper;
import app.hsm.SmartHelper;
import app.hw.DeviceUtils;
import app.hw.ProcessTagProvider;
import app.log.HwLog2;
import app.log.HwLogInitTagJob;
import app.notification2.PhoneUtil;
import app.parentcontrol.ParentDialogNotifier;
import app.process.ProcessUtil;
import app.shortcut.ShortcutsHelper;
import app.skill.CynoLinSkillProvider;
import app.ui3.ActivityStateTracker;
import permission.PermissionSkillProvider;
import norlevia.EvmeLixFeatureWrapper;
import stat.client.NorleLor;
import stat.client.StatDispatch;
import stat.client.StatInitAction;
import voice.interaction.CommandRegistry;
import device.DeviceModeUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.GlobalScope;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.util.Log;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.harassmentinterception.service.HarassmentInterceptionService;
import com.hihonor.permission.HoldService;
import com.hihonor.securitycentersdk.SecUpdateOperatorFactory;
import com.hihonor.securitycentersdk.SecurityCenterContext;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;
import com.hihonor.systemmanager.power.service.WirelessReverseChargeTileService;
import com.hihonor.systemmanager.preventmode.PreventDbHelper;
import com.hihonor.systemmanager.spacecleanner.service.PelnoTiaUpService;
import com.hihonor.systemmanager.spacecleanner.service.StorageMonitorService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class SystemManagerApplication extends Application {

    /**
     * Set in onCreate, when the current user id equals the twin user id. It is read later in
     * onCreate to skip per-user services and the voice skill providers.
     */
    public boolean isTwinProcess;

    /**
     * Compares the process name with three named subprocesses. A true result skips battery-stat
     * init, the three feature coroutines and dynamic shortcuts.
     */
    public static boolean isSpecialProcessRunning() {
        return "com.hihonor.systemmanager:wifisecure".equals(ProcessUtil.processName)
                || "com.hihonor.systemmanager:clean_service".equals(ProcessUtil.processName)
                || "com.hihonor.systemmanager:security_scan".equals(ProcessUtil.processName);
    }

    public void registerSecUpdateOperator(String operationType) {
        // The factory may return null for a type it does not provide; nothing is registered in
        // that case.
        ISecUpdateOperator operator = SecUpdateOperatorFactory.generateOperator(this, operationType);
        if (operator == null) {
            return;
        }
        SecUpdateOperatorWrapper wrapper = new SecUpdateOperatorWrapper(operator);
        AutoUpdateManager.InstanceHolder.instance.register(wrapper);
    }

    public void createNotificationChannels() {
        // Four channels with fixed ids and names taken from resources. Creating a channel whose id
        // already exists updates its name, which is how the locale path renames them.
        List<NotificationChannel> channels = SystemUtils.listOf(new NotificationChannel[]{new NotificationChannel("hwsystemmanager_default_channel", getApplicationContext().getString(R.string.notification_channel_name_notify), NotificationManager.IMPORTANCE_DEFAULT), new NotificationChannel("hwsystemmanager_high_importance_channel", getApplicationContext().getString(R.string.notification_channel_name_reminder), NotificationManager.IMPORTANCE_HIGH), new NotificationChannel("hwsystemmanager_low_importance_channel", getApplicationContext().getString(R.string.notification_channel_name_tip), NotificationManager.IMPORTANCE_LOW), new NotificationChannel("smart_charge_high_importance_channel", getString(R.string.smart_charge_notification_title), NotificationManager.IMPORTANCE_HIGH)});
        for (NotificationChannel channel : channels) {
            Object service = getApplicationContext().getSystemService("notification");
            // If the service is not a NotificationManager, the channel is silently skipped.
            NotificationManager notificationManager = service instanceof NotificationManager ? (NotificationManager) service : null;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void initPreventMode() {
        // Wraps the check of feature switch 23 as a Kotlin Function0, so StatInitAction can call
        // it and get back a boxed boolean.
        final class FeatureEnabledCheck extends Lambda<Object> implements Function0<Object> {
            public FeatureEnabledCheck() {
                super(0);
            }

            @Override
            public Object invoke() {
                FeatureSwitch instance = FeatureSwitch.InstanceHolder.INSTANCE;
                boolean featureEnable = instance.isEnabledInContext(23, SystemManagerApplication.this);
                HwLog2.infoLog("SystemManagerApplication", "feature enable: " + featureEnable);
                return featureEnable;
            }
        }

        FeatureEnabledCheck featureEnabled = new FeatureEnabledCheck();
        NorleLor instance = NorleLor.INSTANCE;
        PreventDbHelper preventDbHelper = new PreventDbHelper(this);
        StatInitAction statInitAction = new StatInitAction(this, null, featureEnabled, preventDbHelper);
        // Runs the stat init on GlobalScope with the stat dispatcher and its exception handler, so
        // a failure there goes to that handler.
        SmartHelper.launchAsync(GlobalScope.INSTANCE, StatDispatch.dispatcher.plus(StatDispatch.exceptionHandler), statInitAction, 2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the shared context first, so the locale lookup below uses the new
        // configuration.
        SystemUtils.appContext = getApplicationContext();
        if (ProcessUtil.isAdjustService()) {
            return;
        }
        // App info is only told about the change once the startup guide has finished.
        if (DeviceUtils.isStartupGuideFinished(this)) {
            AppInfoHelper instance = AppInfoHelper.getInstance();
            instance.onConfigChanged(this, newConfig);
        } else {
            HwLog2.infoLog("SystemManagerApplication", "OOBE not finish,do not onConfigurationChanged");
        }

        String lastValue = ObserverHolder.lastValue;
        String localeStr = AppDataHelper.getLocale(SystemUtils.appContext).toString();
        // Listeners fire only when the locale string differs from the one stored at onCreate or at
        // the last change; other configuration changes skip this block.
        if (!localeStr.equals(ObserverHolder.lastValue)) {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "LocaleChangeManager:locale changed, oldLocale: " + ObserverHolder.lastValue
                        + ", newLocale: " + localeStr);
            }

            // Listeners are called synchronously in Vector order.
            Vector<LocaleChangeListener> listeners = (Vector<LocaleChangeListener>) ObserverHolder.listeners.getValue();
            for (LocaleChangeListener listener : listeners) {
                listener.onLocaleChanged();
            }

            // Stored only after the listeners have run, so a listener that reads lastValue sees
            // the old locale.
            ObserverHolder.lastValue = localeStr;
            if (ProcessUtil.isServiceProcess()) {
                HwLog2.infoLog("EvmeLixFeatureWrapper", "startUpdate but do nothing");
                // In the service process the cleaner is reset before getCleaner, so the object
                // that receives onLocaleChanged below may be a new one.
                EvmeLixFeatureWrapper.resetCleaner();
            }
            ICynoLin cynoLin = EvmeLixFeatureWrapper.getCleaner();
            if (cynoLin != null) {
                cynoLin.onLocaleChanged();
            }
            Application changeAppInstance = SystemUtils.application;
            // Recreates the channels through the stored application instance so their names follow
            // the new locale.
            if (ProcessUtil.isServiceProcess()) {
                HwLog2.infoLog("LocaleChangeManager", "reCreateNotificationChannel");
                SystemManagerApplication appInstance = changeAppInstance instanceof SystemManagerApplication ? (SystemManagerApplication) changeAppInstance : null;
                if (appInstance != null) {
                    appInstance.createNotificationChannels();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the version lookup and the locale seeding below read
        // SystemUtils.appContext.
        SystemUtils.appContext = getApplicationContext();
        SystemUtils.application = this;
        ProcessTagProvider tagProvider = ProcessTagProvider.INSTANCE;
        SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new HwLogInitTagJob(tagProvider, null), 3);

        StringBuilder builder = new StringBuilder().append("onCreate version : ");
        String versionName;
        try {
            Context appContext = SystemUtils.appContext.getApplicationContext();
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            } else {
                versionName = null;
            }
            if (versionName == null) {
                versionName = "11.0.0.0";
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog("VersionManager", "get current version code, but can not find package naem!");
            versionName = "11.0.0.0";
        }
        HwLog2.infoLog("SystemManagerApplication", builder.append(versionName).toString());

        // Looks up BaseBundle.setShouldDefuse(boolean) by reflection and calls it with a null
        // receiver, so the call only works if the method is static. If the lookup finds nothing,
        // the call is skipped.
        Method method = CommonUtils.getMethodByClassName("android.os.BaseBundle", new Class[]{boolean.class}, "setShouldDefuse");
        if (method != null) {
            try {
                method.invoke(null, Boolean.TRUE);
            } catch (ReflectiveOperationException e) {
                // Rethrows the checked reflective exception itself, not wrapped, so it escapes
                // onCreate.
                throw sneakyThrow(e);
            }
        }

        isTwinProcess = UserHandleEx.myUserId() == SystemHelper.getTwinUserId();
        // The adjust-service process only starts prevent mode and returns; none of the later setup
        // runs there.
        if (ProcessUtil.isAdjustService()) {
            initPreventMode();
            return;
        } else if (isTwinProcess) {
            HwLog2.infoLog("SystemManagerApplication", "init battery stat current is in twin process");
        } else {
            // Battery-stat init is queued on HsmExecutor only outside the twin process and the
            // three special processes.
            if (!isSpecialProcessRunning()) {
                HsmExecutor companion = HsmExecutor.INSTANCE;
                InitBatteryStatsCoroutine initBatteryStatsCoroutine = new InitBatteryStatsCoroutine(null);
                companion.executeTask("InitPower", initBatteryStatsCoroutine);
            }
        }

        String lastValue = ObserverHolder.lastValue;
        // Seeds the baseline that onConfigurationChanged compares against.
        ObserverHolder.lastValue = AppDataHelper.getLocale(SystemUtils.appContext).toString();
        HwLog2.infoLog("LocaleChangeManager", "init locale:" + ObserverHolder.lastValue);

        if (BrainUtils.isEnabledQuaternary()) {
            Resources resources = getResources();
            if (resources != null) {
                // getIdentifier returns 0 when the theme is not present, in which case the default
                // theme is kept.
                int magicTheme = resources.getIdentifier("androidhnext:style/Theme.Magic", null, null);
                if (magicTheme != 0) {
                    setTheme(magicTheme);
                }
            }
        }

        if (ProcessUtil.isMainProcess()) {
            ActivityStateTracker.register(this);
        }

        if (ProcessUtil.isServiceProcess()) {
            // Starts RainbowCommonService with the "init_cloudDB" action, only from the service
            // process.
            Intent intent = new Intent("init_cloudDB");
            intent.setClassName(SystemUtils.appContext, "com.hihonor.systemmanager.rainbow.client.background.service.RainbowCommonService");
            startService(intent);
        }

        HwLog2.infoLog("SystemManagerApplication", "initModuleSettings begin");

        FragmentUtils.initFragmentSupport();
        if (BrainUtils.isEnabledPrimary()) {
            FragmentUtils.initFragmentContext(getApplicationContext());
        }

        SecurityCenterContext.setHostManager(EnvironmentUtil.INSTANCE);
        SecurityCenterContext.setSelroTroOperator(new SmartHelper());
        // ANTI_VIRUS is always registered; the other four types are added only when isNotOptb156
        // is false.
        registerSecUpdateOperator("ANTI_VIRUS");
        if (!SystemHelper.isNotOptb156()) {
            registerSecUpdateOperator("HARASSMENT_INTERCEPTION");
            registerSecUpdateOperator("WIFI_DETECT");
            registerSecUpdateOperator("FRAUD_DETECT");
            registerSecUpdateOperator("URL_RECOGNITION");
        }

        SecurityCenterContext.inject(getApplicationContext());
        Context context = getApplicationContext();
        // MODE_MULTI_PROCESS is used because several processes read this flag. Only the service
        // process clears it, so other processes that start earlier on first boot also see true.
        SharedPreferences sp = context.getSharedPreferences("Hsm", Context.MODE_MULTI_PROCESS);
        boolean prefs = sp.getBoolean("key_first_boot", true);
        if (prefs) {
            boolean isServiceProcess = ProcessUtil.isServiceProcess();
            if (isServiceProcess) {
                SharedPreferences.Editor editor = sp.edit();
                // Two commits on the same editor: the first writes the boot flag, the second
                // writes the timestamp. The log records whether each one succeeded.
                HwLog2.infoLog("SystemManagerApplication", "Commit BootSuc:" +
                        editor.putBoolean("key_first_boot", false).commit() +
                        ",TimeSuc:" + editor.putLong("key_first_boot_time", System.currentTimeMillis()).commit());
            }
        }

        // On later boots the auto update is rescheduled when the tertiary switch is on. On first
        // boot, space auto update is enabled, and once the startup guide has finished the
        // data-saver whitelists are filled.
        if (!prefs) {
            boolean tertiary = BrainUtils.isEnabledTertiary();
            if (tertiary) {
                CommonUtils.rescheduleAutoUpdate();
            } else {
                HwLog2.debugLog("SystemManagerApplication", "no need to handle other process policy");
            }
        } else {
            CommonUtils.enableSpaceAutoUpdate();
            boolean finished = DeviceUtils.isStartupGuideFinished(this);
            if (finished) {
                boolean supDataSaver = SystemPropertiesEx.getBoolean("ro.config.sup_datasaver_cust", false);
                if (supDataSaver) {
                    DataSaverDataCenter.whitelistFromXml(getApplicationContext());
                }

                boolean isServiceProcess = ProcessUtil.isServiceProcess();
                if (isServiceProcess) {
                    DataSaverDataCenter.whitelistInstalledProtectApps(getApplicationContext());
                }
            }
        }

        HwLog2.infoLog("SystemManagerApplication", "initModuleSettings after");

        boolean isServiceProcess = ProcessUtil.isServiceProcess();
        if (isServiceProcess) {
            // User id 0 marks the owner; the clone and default whitelists are set up only there.
            boolean isUserOwner = (UserHandleEx.getUserId(Process.myUid())) == 0;
            if (isUserOwner) {
                DataSaverDataCenter.initWhiteList(getApplicationContext());
                DataSaverDataCenter.whitelistCloneApps(getApplicationContext());
            }

            createNotificationChannels();
            VersionManager.checkUpgrade();
            DecisionHelper.refreshReceiverEnabled(getApplicationContext());
        }

        if (ProcessUtil.isServiceProcess()) {
            Intent mSerCtrlIntent = new Intent();
            mSerCtrlIntent.setClassName(SystemUtils.appContext, "com.hihonor.systemmanager.service.MainService");
            mSerCtrlIntent.putExtra("process_id", Process.myPid());
            startService(mSerCtrlIntent);

            startService(new Intent(this, HoldService.class));


            Intent harassmentIntent = new Intent(this, HarassmentInterceptionService.class);
            ContextEx.startServiceAsUser(this, harassmentIntent, UserHandleEx.OWNER);


            if (!isTwinProcess) {
                startService(new Intent().setClassName(this, "com.hihonor.systemmanager.power.service.BgPowerManagerService"));

                startService(new Intent(this, StorageMonitorService.class));

                Intent pelnoTiaIntent = new Intent(this, PelnoTiaUpService.class);
                pelnoTiaIntent.putExtra("service_intent_args", 6);
                startService(pelnoTiaIntent);
            }

            startService(new Intent().setClassName(this, "com.hihonor.systemmanager.netassistant.CoreService"));

            boolean isWrcSupport = ReverseChargeUtil.isReverseChargeSupported(this);
            // When reverse charging is not supported, the tile is disabled: 2 is
            // COMPONENT_ENABLED_STATE_DISABLED and 1 is DONT_KILL_APP, so the process is not
            // killed.
            if (isWrcSupport) {
                HwLog2.infoLog("SystemManagerApplication", "wrc log function support");
            } else {
                ComponentName mTileName = new ComponentName(this, WirelessReverseChargeTileService.class);
                boolean support = ReverseChargeUtil.isReverseChargeSupported(this);
                HwLog2.infoLog("SystemManagerApplication", "wrc log not support wrc, do not display wrc quick settings");
                getPackageManager().setComponentEnabledSetting(mTileName, 2, 1);
            }
        }

        // Runs in every process that reaches this point; the adjust-service process already ran it
        // before returning.
        initPreventMode();
        boolean specialProcess = isSpecialProcessRunning();
        if (!specialProcess) {
            // The three feature inits are queued by name on HsmExecutor and skipped in the special
            // processes.
            HsmExecutor.executeTask("InitWifiSecFeature", new InitDataCoroutine(this, null));
            HsmExecutor.executeTask("InitFraudPhoneFeature", new InitSolneRiaCoroutine(this, null));
            HsmExecutor.executeTask("InitPelneRenDecFeature", new InitPelneRenCoroutine(this, null));
        }

        boolean specialProcessForShortcuts = isSpecialProcessRunning();
        if (!specialProcessForShortcuts) {
            ShortcutsHelper.initDynamicShortcuts(this);
        }

        // Voice skill providers are registered only in the service process, and never when it runs
        // as the twin user.
        if (isTwinProcess) {
            HwLog2.infoLog("SystemManagerApplication", "current is in twin process");
        } else if (ProcessUtil.isServiceProcess()) {
            CommandRegistry registry = CommandRegistry.INSTANCE;
            HwLog2.infoLog("SystemManagerApplication", "add hivoice skill providers");
            registry.register(new PermissionSkillProvider());
            registry.register(new CynoLinSkillProvider());
        }

        boolean mainProcess = ProcessUtil.isServiceProcess();
        // This checks the service process, not the main process, and registers the parent-dialog
        // observer only when the current user is the owner.
        if (mainProcess) {
            boolean currentUserOwner = PhoneUtil.isCurrentUserOwner();
            if (currentUserOwner) {
                ParentDialogNotifier dialogNotifier = ParentDialogNotifier.getInstance();
                dialogNotifier.registerObserver(getApplicationContext());
            }
        }
    }

    /**
     * Rethrows a checked exception without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
