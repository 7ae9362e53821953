/*
 * Hosts a set of security plugins behind one shared binder. onCreate creates the static
 * SecurityBinder, then builds the plugins, which register named abilities and modules back through
 * the delegate. It publishes the binder to ServiceManager when this process's user is in the
 * foreground, and syncs a bundle that lists the registered modules together with a SHA-256
 * fingerprint of their features. Binder calls look up the ability by method name, enforce that
 * ability's permission if one was registered, and dispatch to the owning plugin. The order of
 * steps matters: the binder must exist before the plugins load, and the modules must be registered
 * before the sync bundle is built.
 */
package com.hihonor.securitycenter.mainservice;

import app.addview.AddViewAppManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.IHwSecService;
import com.hihonor.securitycenter.antifraud.AntiFraudServicePlugin;
import com.hihonor.securitycenter.bridenix.BridenixServicePlugin;
import com.hihonor.securitycenter.antivirus.AntivirusAbilityPlugin;
import com.hihonor.securitycenter.applock.AppLockServicePlugin;
import com.hihonor.securitycenter.malicious.MaliciousServicePlugin;
import com.hihonor.securitycenter.permission.service.PermissionAbilityPlugin;
import com.hihonor.securitycenter.permission.service.addview.AppChangeReceiver;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;
import com.hihonor.securitycentersdk.hnsdk.HnSecurityManagerWrap;

import kotlin.text.StringsKt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.concurrent.HsmExecutor;

import kotlin.Lazy;

import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;

import app.dalretro.FudgeLocationManager;
import app.utils2.SimNetworkUtils;
import app.welbelio.WelbeLioConfigManager;
import app.media.policy.MediaFilePolicyManager;
import app.talvivia.TalviViaPrefs;
import app.talvivia.CloneAppUidRepairer;
import app.helper.SystemHelper;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.brain.util.BrainUtils;
import app.res.PackageHelper;
import app.sharedprefs.SharedPrefMigrator;
import app.dispatch3.TaskRunnable;
import app.lifecycle.LifecycleHelper;

public class HwSecService extends Service {
    /**
     * Static and guarded by lock; ensureBinder creates it, and onDestroy clears it, so
     * getServiceBinder can return null after destroy or after a failed creation.
     */
    public static SecurityBinder serviceBinder = null;
    public static Object lock = new Object();
    /**
     * Passed to every plugin constructor so that plugins can add or remove entries in the ability
     * and module maps of this service.
     */
    public final SecurityServicePlugin.Delegate delegate = new SecurityServicePlugin.Delegate() {
        @Override
        public final void registerAbility(String name, SecurityServicePlugin scp, String permission) {
            HwSecService.this.registerAbility(name, scp, permission);
        }

        @Override
        public final void registerModule(SecurityServicePlugin.SecurityModule module) {
            HwSecService.this.registerModule(module);
        }

        @Override
        public final void unregisterAbility(String name) {
            HwSecService.this.unregisterAbility(name);
        }

        @Override
        public final void unregisterModule(String name) {
            HwSecService.this.unregisterModule(name);
        }
    };
    /**
     * Republishes the binder after a switch into this process's user, or after a user removal
     * while this process's user is current; every other action returns early.
     */
    public BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!BrainUtils.hasValidAction(context, intent)) {
                return;
            }
            Logger2.logInfo("HwSecService", LogUtil.newBuilder("mUserSwitchReceiver action = ").append(intent.getAction()).toString());
            if (IntentExEx.getActionUserSwitched().equals(intent.getAction())) {
                // A missing extra yields -1, which cannot equal a user id derived from a uid, so
                // the broadcast is ignored.
                int userId = intent.getIntExtra("android.intent.extra.user_handle", -1);
                int currentUserId = UserHandleEx.getUserId(android.os.Process.myUid());
                Logger2.logInfo("HwSecService", "user switch new userID: " + userId + "   current userID: " + currentUserId);
                if (userId != currentUserId) {
                    return;
                }
            } else if ("android.intent.action.USER_REMOVED".equals(intent.getAction())) {
                int currentUserId = UserHandleEx.getUserId(android.os.Process.myUid());
                // On a user removal, the binder is republished only if this process's user is the
                // foreground user.
                if (ActivityManagerEx.getCurrentUser() != currentUserId) {
                    return;
                }
            } else {
                Logger2.logDebug("HwSecService", "no need to handle this action");
                return;
            }
            // Creates the binder if none exists before it is added again under the service name.
            HwSecService.this.ensureBinder();
            ServiceManagerEx.addService("com.hihonor.securitycenter.mainservice.HwSecService", HwSecService.getServiceBinder());
        }
    };
    /**
     * Maps an ability name to its plugin; abilityPermissions maps the same name to a permission
     * string or null, and registerAbility and unregisterAbility keep the two maps in step.
     */
    public HashMap abilities = new HashMap(10);
    public HashMap abilityPermissions = new HashMap(10);
    public Context context = null;
    /**
     * Maps a module name to its SecurityModule; onCreate reads it once to build the sync bundle.
     */
    public HashMap modules = new HashMap(10);
    public ArrayList plugins = new ArrayList(10);
    /**
     * Set to true only at the end of onCreate; the early returns before the receivers are
     * registered leave it false, so onDestroy does not unregister receivers that were never
     * registered.
     */
    private boolean receiversRegistered = false;

    public static SecurityBinder getServiceBinder() {
        return serviceBinder;
    }

    /**
     * A NoClassDefFoundError while building the stub is logged and leaves the binder null, which
     * makes onCreate return before any plugin loads.
     */
    public final void ensureBinder() {
        synchronized (lock) {
            try {
                if (serviceBinder == null) {
                    serviceBinder = new SecurityBinder();
                }
            } catch (NoClassDefFoundError e) {
                Logger2.logError("HwSecService", "getHoldServiceBinderInstance error");
                return;
            }
        }
    }

    /**
     * The plugin class must expose a public (Context, Delegate) constructor; reflection failures
     * are logged and the plugin is skipped, and an object that is not a SecurityServicePlugin is
     * silently dropped.
     */
    public final void loadPlugin(Class<?> pluginClass) throws ClassNotFoundException {
        String errorInfo;
        SecurityServicePlugin plugin;
        try {
            Constructor constructor = pluginClass.getConstructor(Context.class, SecurityServicePlugin.Delegate.class);
            if (constructor != null) {
                Object pluginObject = null;
                pluginObject = constructor.newInstance(this.context, this.delegate);
                if (pluginObject instanceof SecurityServicePlugin) {
                    plugin = (SecurityServicePlugin) pluginObject;
                    plugins.add(plugin);
                }
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            errorInfo = "NoSuchMethodException";
            Logger2.logError("HwSecService", errorInfo);
        } catch (IllegalAccessException illegalAccessException) {
            errorInfo = "IllegalAccessException";
            Logger2.logError("HwSecService", errorInfo);
        } catch (InstantiationException instantiationException) {
            errorInfo = "InstantiationException";
            Logger2.logError("HwSecService", errorInfo);
        } catch (InvocationTargetException invocationTargetException) {
            errorInfo = "InvocationTargetException";
            Logger2.logError("HwSecService", errorInfo);
        }
    }

    public final class SecurityBinder extends IHwSecService.Stub {
        @Override
        @NonNull
        public final Bundle call(String method, Bundle bundle) {
            // An empty method name or an unknown ability returns an empty Bundle rather than null,
            // which keeps the @NonNull contract.
            if (TextUtils.isEmpty(method)) {
                return new Bundle();
            }
            String permission = (String) HwSecService.this.abilityPermissions.get(method);
            // The permission check comes before the plugin lookup, so a caller without the
            // permission gets a SecurityException; abilities registered with a null permission
            // skip the check.
            if (permission != null) {
                HwSecService.this.enforceCallingOrSelfPermission(permission, null);
            }
            SecurityServicePlugin plugin = (SecurityServicePlugin) HwSecService.this.abilities.get(method);
            if (plugin != null) {
                if (bundle != null) {
                    // Setting the class loader lets Parcelable values in the incoming bundle be
                    // unmarshalled with this app's classes.
                    bundle.setClassLoader(SecurityBinder.class.getClassLoader());
                }
                return plugin.call(method, bundle);
            }
            return new Bundle();
        }
    }

    private void registerAbility(String name, SecurityServicePlugin pluginService, String binderPermission) {
        // Empty names are ignored; registering a name that already exists replaces both its plugin
        // and its permission.
        if (!TextUtils.isEmpty(name)) {
            this.abilities.put(name, pluginService);
            this.abilityPermissions.put(name, binderPermission);
        }
    }

    /**
     * A module whose name is already present replaces the earlier one.
     */
    private void registerModule(SecurityServicePlugin.SecurityModule module) {
        if (module != null) {
            Logger2.logInfo("HwSecService", LogUtil.newBuilder("registerModule ").append(module.getName()).toString());
            this.modules.put(module.getName(), module);
        }
    }

    private void unregisterAbility(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.abilities.remove(name);
            this.abilityPermissions.remove(name);
        }
    }

    private void unregisterModule(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            this.modules.remove(moduleName);
        }
    }

    /**
     * Bound clients receive the same static binder that is published to ServiceManager; it is null
     * if creation failed.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        ensureBinder();
        return getServiceBinder();
    }

    @Override
    public final void onCreate() {
        SecurityServicePlugin plugin;
        super.onCreate();
        this.context = getApplicationContext();
        SharedPrefMigrator.getInstance();
        SharedPrefMigrator.migrateSharedPrefs(this);
        ensureBinder();
        // Without a binder, nothing else is set up: no plugins, no receivers and no sync.
        if (getServiceBinder() == null) {
            return;
        }
        // Two plugins are loaded by reflection and the others are constructed directly, but all of
        // them end up in plugins in this order.
        try {
            loadPlugin(MaliciousServicePlugin.class);
        } catch (ClassNotFoundException e) {
            Logger2.logError("HwSecService", "ClassNotFoundException");
        }

        try {
            loadPlugin(AppLockServicePlugin.class);
        } catch (ClassNotFoundException e) {
            Logger2.logError("HwSecService", "ClassNotFoundException");
        }
        plugin = new PermissionAbilityPlugin(this.context, this.delegate);
        this.plugins.add(plugin);

        plugin = new AntivirusAbilityPlugin(this.context, this.delegate);
        this.plugins.add(plugin);

        plugin = BridenixServicePlugin.initInstance(this.context, this.delegate);
        this.plugins.add(plugin);

        plugin = new AntiFraudServicePlugin(this.context, this.delegate);
        this.plugins.add(plugin);

        // Abilities are registered only after every plugin has been constructed, in list order, so
        // a later plugin that uses the same name overwrites an earlier one.
        Iterator iterator = this.plugins.iterator();

        SecurityServicePlugin servicePlugin;
        while (iterator.hasNext()) {
            servicePlugin = (SecurityServicePlugin) iterator.next();
            servicePlugin.onAbilitiesRegister();
        }

        try {
            int userId = UserHandleEx.getUserId(android.os.Process.myUid());
            // The binder is published only while this process's user is in the foreground;
            // otherwise the receiver publishes it on a later switch. A SecurityException here
            // aborts the rest of onCreate, so no receivers are registered.
            if (ActivityManagerEx.getCurrentUser() == userId) {
                ServiceManagerEx.addService("com.hihonor.securitycenter.mainservice.HwSecService", serviceBinder);
            }
        } catch (SecurityException e) {
            Logger2.logError("HwSecService", "service create fail.");
            return;
        }

        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(IntentExEx.getActionUserSwitched());
        userFilter.addAction("android.intent.action.USER_REMOVED");
        // Registered only after the first publication attempt, which cannot be reached on the
        // early-return paths.
        this.registerReceiver(this.userSwitchReceiver, userFilter);
        SignatureVerifyHelper.utils.getInstance(this);
        (new SimNetworkUtils()).initSecurityProfile(this.context);
        WelbeLioConfigManager.INSTANCE.parseConfigFile("cloud/zenberix/auto_revoke_permission.xml", false);
        MediaFilePolicyManager.instance.parseConfigFile("iSecurity/defaultPolicy/mediaFilePolicy.xml", false);

        TalviViaPrefs prefs = TalviViaPrefs.lazyInstance.getValue();
        // The context is assigned before the repair task is queued, because that task is given
        // this same prefs object.
        prefs.context = this;
        ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
        // Holds the DeviceConfig value as text; it stays null if a reflection step fails or the
        // property is not a String.
        String talviViaEnabled = null;
        HsmExecutor.executeTask("repairHwPermissionDb", new CloneAppUidRepairer(prefs, null));
        AddViewAppManager addViewAppManager = AddViewAppManager.getInstance(this);
        // Both tasks run on the shared executor, and onCreate does not wait for them.
        HsmExecutor.INSTANCE.execute(new TaskRunnable(22, addViewAppManager));

        Lazy<FudgeLocationManager> fudgeHolder = FudgeLocationManager.instance;
        FudgeLocationManager.InstanceHolder.getInstance().init(this);
        // A one-time step guarded by the "is_done_one_time" flag; the flag is written after the
        // attempt whatever the outcome, so a failed write is never retried.
        if (SystemHelper.isNotOptb156() && !TalviViaPrefs.getFlagPreferences(this).getBoolean("is_done_one_time", false)) {
            // Read the safety center flag through the hidden DeviceConfig API
            if (!TextUtils.isEmpty("privacy") && !TextUtils.isEmpty("safety_center_is_enabled")) {
                // DeviceConfig is reached by reflection. Any failure leaves talviViaEnabled
                // null, which skips the write below.
                try {
                    // getProperty is static, so it is invoked with a null receiver.
                    Object property = Class.forName("android.provider.DeviceConfig")
                            .getMethod("getProperty", String.class, String.class)
                            .invoke(null, "privacy", "safety_center_is_enabled");
                    if (property instanceof String) {
                        talviViaEnabled = (String) property;
                    } else if (property != null) {
                        HwLog2.infoLog("DeviceConfigWrapper", "getProperty: result not Boolean");
                    }
                } catch (ClassNotFoundException e) {
                    HwLog2.infoLog("DeviceConfigWrapper", "getProperty ClassNotFoundException:" + e.getMessage());
                } catch (NoSuchMethodException e) {
                    HwLog2.infoLog("DeviceConfigWrapper", "getProperty NoSuchMethodException:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    HwLog2.infoLog("DeviceConfigWrapper", "getProperty IllegalAccessException:" + e.getMessage());
                } catch (InvocationTargetException e) {
                    HwLog2.infoLog("DeviceConfigWrapper", "getProperty InvocationTargetException:" + e.getMessage());
                } catch (Exception e) {
                    HwLog2.infoLog("DeviceConfigWrapper", "getProperty other exception");
                }
            }
            // Switch the safety center on when it is explicitly disabled
            if (talviViaEnabled != null
                    && (StringsKt.equals(talviViaEnabled, "true", true) || StringsKt.equals(talviViaEnabled, "false", true))
                    && !Boolean.parseBoolean(talviViaEnabled)) {
                // Reached only when the value is a case-insensitive "false", such as "FALSE";
                // "true", "1" or any other text skips the write. The result stays false unless
                // setProperty returns Boolean true.
                boolean result = false;
                if (!TextUtils.isEmpty("privacy") && !TextUtils.isEmpty("safety_center_is_enabled")
                        && !TextUtils.isEmpty("true")) {
                    try {
                        Object setResult = Class.forName("android.provider.DeviceConfig")
                                .getMethod("setProperty", String.class, String.class, String.class, boolean.class)
                                .invoke(null, "privacy", "safety_center_is_enabled", "true", Boolean.TRUE);
                        if (setResult instanceof Boolean) {
                            result = (Boolean) setResult;
                        } else {
                            HwLog2.infoLog("DeviceConfigWrapper", "setProperty: result not Boolean");
                        }
                    } catch (ClassNotFoundException e) {
                        HwLog2.infoLog("DeviceConfigWrapper", "setProperty ClassNotFoundException:" + e.getMessage());
                    } catch (NoSuchMethodException e) {
                        HwLog2.infoLog("DeviceConfigWrapper", "setProperty NoSuchMethodException:" + e.getMessage());
                    } catch (IllegalAccessException e) {
                        HwLog2.infoLog("DeviceConfigWrapper", "setProperty IllegalAccessException:" + e.getMessage());
                    } catch (InvocationTargetException e) {
                        HwLog2.infoLog("DeviceConfigWrapper", "setProperty InvocationTargetException:" + e.getMessage());
                    } catch (Exception e) {
                        HwLog2.infoLog("DeviceConfigWrapper", "setProperty other exception");
                    }
                }
                if (result) {
                    Logger2.logInfo("InitHwPermissionHelper", "safety_center_is_enabled is set from false to be true.");
                } else {
                    Logger2.logWarning("InitHwPermissionHelper", "setting safety_center_is_enabled to be true fails!");
                }
            }
            // commit writes synchronously before onCreate goes on.
            SharedPreferences.Editor editor = TalviViaPrefs.getFlagPreferences(this).edit();
            editor.putBoolean("is_done_one_time", true);
            editor.commit();
        }

        // The sync bundle holds one sub-bundle per module name, plus a "modules" name list, the
        // "feature" hash and "version" 3.
        Bundle bundle = new Bundle();
        ArrayList moduleList = new ArrayList(10);
        StringBuilder featureBuilder = new StringBuilder(10);
        Map.Entry moduleEntry;
        SecurityServicePlugin.SecurityModule securityModule;
        Bundle moduleBundle;
        String moduleFeature;
        String moduleKey;
        // Iteration follows HashMap order, not registration order, and both the feature string and
        // its hash depend on that order.
        for (Iterator moduleIterator = this.modules.entrySet().iterator(); moduleIterator.hasNext(); ) {
            moduleEntry = (Map.Entry) moduleIterator.next();
            moduleKey = (String) moduleEntry.getKey();
            moduleList.add(moduleKey);
            securityModule = (SecurityServicePlugin.SecurityModule) moduleEntry.getValue();
            moduleBundle = securityModule.getBundleValue();
            bundle.putBundle(moduleKey, moduleBundle);
            // Each module must return a non-null bundle, although its "moduleFeature" entry may be
            // absent.
            moduleFeature = moduleBundle.getString("moduleFeature");
            // Entries are joined only by the "mf=" prefix; for example, features "a" and absent
            // give "mf=amf=".
            featureBuilder.append("mf=");
            if (moduleFeature != null) {
                featureBuilder.append(moduleFeature);
            } else {
                featureBuilder.append("");
            }
            HwLog2.infoLog("HwSecService", "add module" + moduleKey);
        }

        bundle.putStringArrayList("modules", moduleList);

        // Fingerprint of all module features, sent along with the abilities
        String modulefeatureValue = featureBuilder.toString();
        String feature = "";
        MessageDigest digest = null;

        // If SHA-256 is unavailable, the feature stays an empty string and the sync is still sent.
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError("HwSecService", "no such algorithm:SHA-256");
        }

        if (digest != null) {
            digest.reset();
            digest.update(modulefeatureValue.getBytes(Charset.defaultCharset()));
            byte[] sha256Bytes = digest.digest();
            StringBuilder sb = new StringBuilder(10);
            byte[] hashBytes = sha256Bytes;
            int length = sha256Bytes.length;

            // Each byte becomes two lowercase hex digits, with negative bytes formatted unsigned
            // (for example, -1 becomes "ff"), so a 32-byte digest gives 64 characters.
            for (int index = 0; index < length; ++index) {
                byte b = hashBytes[index];
                sb.append(String.format("%02x", b));
            }

            feature = sb.toString();
        }

        bundle.putString("feature", feature);

        bundle.putInt("version", 3);
        // Sent only after every plugin has registered its modules through onAbilitiesRegister
        // above.
        HnSecurityManagerWrap.syncSecureAbility(bundle);
        AppChangeReceiver.registerReceiver(this.context);
        this.receiversRegistered = true;
        PackageHelper.getInstance();
    }

    @Override
    public final void onDestroy() {
        // Plugins are notified in load order; the binder is then cleared under lock so that a
        // later ensureBinder builds a fresh one.
        super.onDestroy();
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            SecurityServicePlugin securityservicePlugin = (SecurityServicePlugin) iterator.next();
            securityservicePlugin.onDestory();
        }
        synchronized (lock) {
            serviceBinder = null;
        }

        // Both receivers are unregistered only when onCreate reached its end and registered them.
        if (this.receiversRegistered) {
            this.context.unregisterReceiver(AppChangeReceiver.receiver);
            Logger2.logInfo("AppChangeReceiver", "unregistered");
            this.unregisterReceiver(this.userSwitchReceiver);
        }
        Lazy<FudgeLocationManager> fudgeHolder = FudgeLocationManager.instance;
        // Releases what init set up in onCreate.
        FudgeLocationManager.InstanceHolder.getInstance().release();
        PackageHelper.getInstance();
        LifecycleHelper.getInstance();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String tag = "LocalService";
        StringBuilder builder = new StringBuilder();
        Logger2.logInfo(tag, builder.append("Received start id ").append(startId).append(": ").append(intent).toString());
        // 1 is Service.START_STICKY, so the system may recreate the service after killing it and
        // call this again with a null intent.
        return 1;
    }
}
