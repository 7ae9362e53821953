/*
 * Keeps the stored notification configuration in step with package and user broadcasts. onReceive
 * drops intents that BrainUtils rejects, stamps the receiving user's id on the rest and passes
 * them to sendToBackground. doInBackground holds the per-action work. Depending on the action, it
 * inserts or deletes super-notification rows through a content resolver, deletes and rebuilds app
 * and channel config rows, or clears cached preference maps. Most successful paths end by setting
 * shared change flags (the cfg-change switch, the icon-badge flag and the super-notification flag)
 * so other code re-reads the configuration. isOtherUserIntent and shouldSkipAction decide whether
 * the per-user part runs at all.
 */
package com.hihonor.notificationmanager.receiver;

import android.app.NotificationChannel;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.library.component.HsmBroadcastReceiver;

import app.notification2.NotificationBackend;
import app.notification2.PhoneUtil;
import app.notification2.NotificationUris;

import app.notification.db.NotificationDbAdapter;

import app.rule.NotificationPolicy;

import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;
import app.applist.SuperNotificationUtils;

import packages.PackageUidUtil;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.util.LogMessageSupplier;
import app.dispatch.LazyMessage;

import java.util.List;

public class Receiver extends HsmBroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that BrainUtils rejects end here, with no log entry and no background work.
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        HwLog2.infoMasked("NotificationManagerReceiver", "onReceive: " + intent.getAction());
        // The user id of the receiving context is attached as the "userid" extra before the intent
        // is handed on.
        intent.putExtra("userid", ContextEx.getUserId(context));
        sendToBackground(context, intent);
    }

    @Override
    public void doInBackground(@NonNull Context context, Intent intent) {
        String errorMessage;
        // A null intent gives a null action, so isUserAction is false and the null check below
        // catches it.
        String intentAction = intent == null ? null : intent.getAction();
        boolean isUserAction = "android.intent.action.USER_ADDED".equals(intentAction)
                || "android.intent.action.USER_REMOVED".equals(intentAction);
        // Every action here except user add and remove needs a data URI with a non-empty package
        // part; otherwise only an error is logged.
        if (intent == null || (!isUserAction && (intent.getData() == null
                || TextUtils.isEmpty(intent.getData().getSchemeSpecificPart())))) {
            // This message is used for every case the condition covers: a null intent, a missing
            // data URI, or an empty package part.
            errorMessage = "doInBackground: intent is null";
        } else {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                errorMessage = "doInBackground: action is empty";
            } else {
                // For user add or remove the data may be null, so schemeSpecificPart can be null
                // here. When absent, the UID extra defaults to -1 and REPLACING defaults to false.
                String schemeSpecificPart = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                int intExtra = intent.getIntExtra("android.intent.extra.UID", -1);
                boolean booleanExtra = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                switch (action) {
                    // User add and remove are the only cases that break out of the switch to reach
                    // the shared flag updates after it. Every other case returns from inside.
                    case "android.intent.action.USER_REMOVED":
                    case "android.intent.action.USER_ADDED":
                        break;
                    case "android.intent.action.PACKAGE_REPLACED": {
                        // Intents addressed to another user stop here; isOtherUserIntent has
                        // already set two change flags for them.
                        if (isOtherUserIntent(intent)) {
                            return;
                        }
                        Uri data = intent.getData();
                        String message;
                        if (data == null) {
                            message = "handlePackageRefreshAction: data is null";
                        } else {
                            String packageName = data.getSchemeSpecificPart();
                            if (!TextUtils.isEmpty(packageName)) {
                                int uid = PackageUidUtil.getUid(packageName);
                                // When the stored config is not consistent for this uid and
                                // package, the backend re-enables the package's notifications and
                                // its database configs are synced again.
                                if (!NotificationHelper.isCfgConsistent(uid, packageName)) {
                                    NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(uid, packageName, true);
                                    NotificationDbAdapter.InstanceHolder.INSTANCE.syncCfgs(uid, packageName);
                                }
                                // The uid is looked up a second time; -1 leaves the cached
                                // preference maps untouched.
                                if (PackageUidUtil.getUid(packageName) == -1) {
                                    return;
                                }
                                // The package's entry is dropped from four preference maps (label,
                                // forbid, show, super-notification show). This path returns
                                // without setting the change flags.
                                SharedPreferencesUtils.removeValue(SystemUtils.appContext, "labelMap", packageName);
                                SharedPreferencesUtils.removeValue(SystemUtils.appContext, "forbidMap", packageName);
                                SharedPreferencesUtils.removeValue(SystemUtils.appContext, "showMap", packageName);
                                SharedPreferencesUtils.removeValue(SystemUtils.appContext, "superNotificationShowMap", packageName);
                                return;
                            }
                            message = "packageName is empty";
                        }
                        HwLog2.warnLog("NotificationManagerReceiver", message);
                        return;
                    }
                    // A data-cleared package is treated like a removal: its app and channel config
                    // rows are deleted.
                    case "android.intent.action.PACKAGE_DATA_CLEARED":
                        if (isOtherUserIntent(intent)) {
                            return;
                        }
                        handlePackageRemovedAction(context, intent);
                        return;
                    // The super-config deletion runs before the other-user check, so it happens
                    // for intents of any user. Only the config deletion further down is limited to
                    // this user.
                    case "android.intent.action.PACKAGE_REMOVED": {
                        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
                        if (!superNotificationUtils.supported) {
                            HwLog2.warnLog("SuperNotificationUtils", "not support");
                        } else if (TextUtils.isEmpty(schemeSpecificPart) || intExtra == -1) {
                            HwLog2.warnLog("SuperNotificationUtils", "deleteSuperCfg: pkgName is empty");
                        } else if (booleanExtra) {
                            HwLog2.warnLog("SuperNotificationUtils",
                                    "pkg: " + schemeSpecificPart + " is update,do not delete super cfg");
                        } else {
                            // Rows must match both package name and uid. For example, package
                            // "a.b" with uid 10123 deletes only rows stored for that uid.
                            String[] selectionArgs = {schemeSpecificPart, Integer.toString(intExtra)};
                            Uri uri = NotificationUris.superCfgUri;
                            if (!superNotificationUtils.supported) {
                                HwLog2.warnLog("SuperNotificationUtils", "not support");
                            } else {
                                try {
                                    ContentResolver contentResolver = superNotificationUtils.contentResolver;
                                    // With no resolver, nothing is deleted and nothing is logged.
                                    if (contentResolver != null) {
                                        HwLog2.infoLog("SuperNotificationUtils", "it deletes number is "
                                                + contentResolver.delete(uri, "packageName = ? AND uid = ?", selectionArgs));
                                    }
                                } catch (SQLException e) {
                                    HwLog2.errorLog("SuperNotificationUtils", "deleteCfg: SQLException");
                                } catch (Exception e) {
                                    HwLog2.errorLog("SuperNotificationUtils", "deleteCfg: Exception");
                                }
                            }
                        }
                        if (isOtherUserIntent(intent)) {
                            return;
                        }
                        // handlePackageRemovedAction applies shouldSkipAction, so replacing
                        // removals reach no config deletion here either.
                        handlePackageRemovedAction(context, intent);
                        return;
                    }
                    case "android.intent.action.PACKAGE_ADDED": {
                        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
                        if (!superNotificationUtils.supported) {
                            HwLog2.warnLog("SuperNotificationUtils", "not support");
                        } else if (TextUtils.isEmpty(schemeSpecificPart) || intExtra == -1) {
                            HwLog2.warnLog("SuperNotificationUtils", "insertSuperCfg: pkgName is empty");
                        } else {
                            // A cfgState of -1 is treated as no super row in the database. A fresh
                            // install (REPLACING false) always inserts. An update inserts only
                            // when cfgState is -1; otherwise the warning below is logged.
                            int cfgState = superNotificationUtils.getAppSuper(intExtra, schemeSpecificPart);
                            if (!booleanExtra || cfgState == -1) {
                                ContentValues values = superNotificationUtils.buildAppSuperValues(intExtra, schemeSpecificPart);
                                Uri uri = NotificationUris.superCfgUri;
                                if (!superNotificationUtils.supported) {
                                    HwLog2.warnLog("SuperNotificationUtils", "not support");
                                } else {
                                    try {
                                        ContentResolver contentResolver = superNotificationUtils.contentResolver;
                                        if (contentResolver != null) {
                                            Uri insertedUri = contentResolver.insert(uri, values);
                                            HwLog2.infoLazy("SuperNotificationUtils", new LazyMessage(10, insertedUri));
                                        }
                                    } catch (IllegalArgumentException e) {
                                        HwLog2.errorLog("SuperNotificationUtils", "insertCfg: IllegalArgumentException");
                                    } catch (Exception e) {
                                        HwLog2.errorLog("SuperNotificationUtils", "insertCfg error");
                                    }
                                }
                            } else {
                                HwLog2.warnLog("SuperNotificationUtils", "pkg: " + schemeSpecificPart
                                        + " is update and cfg already in db, do not insert super cfg into db");
                            }
                        }
                        if (isOtherUserIntent(intent)) {
                            return;
                        }
                        // Replacing installs, null data and packages rejected by policy stop here,
                        // after the super-config handling above has already run.
                        if (shouldSkipAction(context, intent)) {
                            return;
                        }
                        Uri data = intent.getData();
                        String message;
                        if (data == null) {
                            message = "handlePackageAddedAction: data is null";
                        } else {
                            String packageName = data.getSchemeSpecificPart();
                            if (TextUtils.isEmpty(packageName)) {
                                message = "handlePackageAddedAction: pkgName is empty";
                            } else if (!"com.google.android.gts.backup.notificationsettingsrestoretestapp".equals(packageName)) {
                                HwLog2.infoLog("NotificationManagerReceiver", "handlePackageAddedAction: handlePackageAdded");
                                NotificationDbAdapter dbAdapter = NotificationDbAdapter.InstanceHolder.INSTANCE;
                                if (TextUtils.isEmpty(packageName)) {
                                    HwLog2.warnLog("NotificationDBAdapter", "deleteAppCfg: pkgName is empty");
                                } else {
                                    // The selection matches only the package name, so rows for
                                    // every uid of the package are removed. The defaults added
                                    // below then replace them rather than sit next to older rows.
                                    dbAdapter.deleteRows(NotificationUris.appCfgUri, "packageName = ? ", new String[]{packageName});
                                }
                                if (TextUtils.isEmpty(packageName)) {
                                    HwLog2.warnLog("NotificationDBAdapter", "deleteChannelCfg: pkgName is empty");
                                } else {
                                    dbAdapter.deleteRows(NotificationUris.cfgUri, "packageName = ? ", new String[]{packageName});
                                }
                                NotificationBackend backend = NotificationBackend.InstanceHolder.INSTANCE;
                                int uid = PackageUidUtil.getUid(packageName);
                                // The defaults come from fillDefaultValues. A "notificationcfg"
                                // value of 1 enables the package's notifications and any other
                                // value disables them. The backend is not touched when the key is
                                // missing or the uid is -1.
                                ContentValues values = PhoneUtil.fillDefaultValues(packageName, -1, uid, false, null);
                                if (values.containsKey("notificationcfg") && uid != -1) {
                                    HwLog2.infoLog("NotificaitonManagerHelper",
                                            "handlePackageAdded: setNotificationsEnabledForPackage");
                                    backend.setNotificationsEnabled(uid, packageName,
                                            values.getAsInteger("notificationcfg").intValue() == 1);
                                }
                                // The returned list is used through size() without a null check.
                                // For example, three channels give three addChannelCfg calls that
                                // share the same default values.
                                List<NotificationChannel> channels = backend.getNotificationChannels(uid, packageName, false);
                                HwLog2.infoLog("NotificaitonManagerHelper", "handlePackageAdded: initNewAppOrFakeChannel");
                                // Without channels only the app config is stored
                                if (channels.size() <= 0) {
                                    dbAdapter.addChannelCfg(packageName, uid, values, null);
                                }
                                if (channels.size() > 0) {
                                    for (NotificationChannel channel : channels) {
                                        dbAdapter.addChannelCfg(packageName, uid, values, channel);
                                    }
                                }
                                // Unlike the other paths, the flags here are set on the
                                // application context, and the silent config is refreshed as well.
                                NotificationHelper.markCfgChangeSwitch(SystemUtils.appContext);
                                NotificationHelper.setIconBadgeCfgChangeFlag(SystemUtils.appContext, true);
                                SharedPreferencesUtils.setDefaultValue(SystemUtils.appContext, "SuperNotificationCfgChangeFlag", Boolean.TRUE);
                                NotificationHelper.refreshSilentConfig(SystemUtils.appContext);
                                return;
                            } else {
                                message = "handlePackageAddedAction: pkgName is gts app";
                            }
                        }
                        HwLog2.warnLog("NotificationManagerReceiver", message);
                        return;
                    }
                    default:
                        // Unknown actions are logged and return without touching any flag.
                        HwLog2.warnLog("NotificationManagerReceiver", "no match action");
                        return;
                }
                // Only user add and remove reach these flag updates.
                NotificationHelper.markCfgChangeSwitch(context);
                NotificationHelper.setIconBadgeCfgChangeFlag(context, true);
                SharedPreferencesUtils.setDefaultValue(context, "SuperNotificationCfgChangeFlag", Boolean.TRUE);
                return;
            }
        }
        // Reached only through the invalid-input branches: a null intent, missing package data or
        // an empty action.
        HwLog2.errorLog("NotificationManagerReceiver", errorMessage);
    }

    /**
     * Deletes every app and channel config row for the intent's package, across all uids, then
     * sets the three change flags. Replacing removals, null data and packages the policy rejects
     * return early through shouldSkipAction. Used for both package removal and data clearing.
     */
    public static void handlePackageRemovedAction(@NonNull Context context, @NonNull Intent intent) {
        String errorMessage;
        if (shouldSkipAction(context, intent)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            errorMessage = "handlePackageRemovedAction: as data is null";
        } else {
            String schemeSpecificPart = data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(schemeSpecificPart)) {
                errorMessage = "handlePackageRemovedAction: pkgName is empty";
            } else {
                NotificationDbAdapter dbAdapter = NotificationDbAdapter.InstanceHolder.INSTANCE;
                if (TextUtils.isEmpty(schemeSpecificPart)) {
                    HwLog2.warnLog("NotificationDBAdapter", "deleteAppCfg: pkgName is empty");
                } else {
                    dbAdapter.deleteRows(NotificationUris.appCfgUri, "packageName = ? ", new String[]{schemeSpecificPart});
                }
                if (TextUtils.isEmpty(schemeSpecificPart)) {
                    HwLog2.warnLog("NotificationDBAdapter", "deleteChannelCfg: pkgName is empty");
                } else {
                    dbAdapter.deleteRows(NotificationUris.cfgUri, "packageName = ? ", new String[]{schemeSpecificPart});
                }
                NotificationHelper.markCfgChangeSwitch(context);
                NotificationHelper.setIconBadgeCfgChangeFlag(context, true);
                SharedPreferencesUtils.setDefaultValue(context, "SuperNotificationCfgChangeFlag", Boolean.TRUE);
                return;
            }
        }
        HwLog2.warnLog("NotificationManagerReceiver", errorMessage);
    }

    /**
     * Returns true (skip) when the context, intent or data is null, when REPLACING is true, or
     * when NotificationPolicy rejects the package. Returns false only when the policy allows the
     * package. Callers run it after their other-user check.
     */
    public static boolean shouldSkipAction(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            HwLog2.debugLog("NotificationManagerReceiver", "shouldSkipAction: null intent data or context, skip");
            return true;
        } else if (BrainUtils.getBooleanValueOrDefault(intent, "android.intent.extra.REPLACING", false)) {
            HwLog2.debugLog("NotificationManagerReceiver", "shouldSkipAction: replace action ,skip");
            return true;
        } else {
            Uri data = intent.getData();
            if (data == null) {
                HwLog2.warnLog("NotificationManagerReceiver", "shouldSkipAction: as data is null");
                return true;
            }
            String schemeSpecificPart = data.getSchemeSpecificPart();
            if (NotificationPolicy.isAllowedByPolicy(context, schemeSpecificPart)) {
                return false;
            }
            // Packages rejected by policy are logged lazily through a supplier holding the package
            // name.
            HwLog2.infoMaskedLazy("NotificationManagerReceiver", new LogMessageSupplier(schemeSpecificPart, 5));
            return true;
        }
    }

    /**
     * Returns true only when the intent carries a user_handle extra that differs from this
     * process's user. In that case it first sets the cfg-change and icon-badge flags, but not the
     * super-notification flag. Examples: a null intent or a missing extra (sentinel -1000) gives
     * false. With the process on user 0 and an extra of 10, the flags are set and the result is
     * true.
     */
    public static boolean isOtherUserIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int userHandle = BrainUtils.getIntValueOrDefault(intent, "android.intent.extra.user_handle", -1000);
        if (userHandle == -1000 || userHandle == UserHandleEx.getUserId(Process.myUid())) {
            return false;
        }
        NotificationHelper.markCfgChangeSwitch(SystemUtils.getAppContext());
        NotificationHelper.setIconBadgeCfgChangeFlag(SystemUtils.getAppContext(), true);
        return true;
    }
}
