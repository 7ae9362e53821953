/*
 * Mediates between the notification config content provider at NotificationUris.cfgUri, the
 * NotificationBackend and the launcher's badge and settings providers, as one shared instance.
 * Channel config rows are read through queryChannels, which passes the cursor to a Function and
 * returns a caller-given fallback on failure. Rows are inserted by addChannelCfg, rewritten by
 * updateChannelCfg and removed by deleteRows, and syncCfgs reconciles the stored rows with the
 * backend's current channels. Badge state is read and written either through the backend or
 * through launcher provider calls via callProvider, which always returns a Bundle. The launcher's
 * hidden icon list is fetched once and cached in launcherFilterApps, and isIconHidden is
 * synchronized around that cache.
 */
package app.notification.db;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.applist.NotificationHelper;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification2.LauncherAppInfo;
import app.notification2.NotificationBackend;
import app.notification2.NotificationCfgInfo;
import app.notification2.NotificationUris;
import app.notification2.PhoneUtil;
import appinfo.AppInfo2;
import packages.PackageUidUtil;
import reflect.ReflectUtils;
import app.security.mapper.ResultMapper;
import hi.SystemUtilsKt;
import app.util.DeferredTraceMessage;
import app.util.LogMessageSupplier;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.notificationmanager.IHwNotificationManager;
import com.hihonor.notificationmanager.db.HwCustDBAdapter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public final class NotificationDbAdapter {
    /**
     * Target of every unread-state and badge-state provider call.
     */
    public static final Uri badgeUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
    /**
     * Used only to fetch the hidden icon list in isIconHidden.
     */
    public static final Uri settingsUri = Uri.parse("content://com.hihonor.android.launcher.settings/settings/");
    /**
     * Cache for isIconHidden; it is null until the first successful fetch, and a fetch that throws
     * or returns no "list" leaves it null, so the next call fetches again.
     */
    public ArrayList launcherFilterApps = null;
    @NonNull
    public Context context = SystemUtils.getAppContext();
    public final NotificationBackend backend = NotificationBackend.getInstance();
    /**
     * May be null; addChannelCfg checks for null before asking it for a veto.
     */
    public final HwCustDBAdapter custDbAdapter;

    public NotificationDbAdapter() {
        // The instanceof check makes a null or differently typed result from createObj leave the
        // field null.
        Object custObject = HwCustUtils.createObj(HwCustDBAdapter.class, new Object[0]);
        HwCustDBAdapter hwCustDBAdapter = null;
        if (custObject instanceof HwCustDBAdapter) {
            hwCustDBAdapter = (HwCustDBAdapter) custObject;
        }
        this.custDbAdapter = hwCustDBAdapter;
    }

    /**
     * InstanceHolder is initialized on the first call, and class initialization creates exactly
     * one adapter.
     */
    public static NotificationDbAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null first argument gives false. Unequal components are compared again after a
     * flatten/unflatten round trip, which expands a leading-dot class name. Example: ("com.a",
     * ".Main") and ("com.a", "com.a.Main") both flatten to "com.a/.Main" and unflatten to
     * "com.a.Main", so they match.
     */
    public static boolean isSameComponent(ComponentName first, ComponentName second) {
        if (first != null) {
            if (first.equals(second)) {
                return true;
            }
            ComponentName firstExpanded = ComponentName.unflattenFromString(first.flattenToString());
            ComponentName secondExpanded = ComponentName.unflattenFromString(second.flattenToString());
            if (firstExpanded != null) {
                return firstExpanded.equals(secondExpanded);
            }
        }
        return false;
    }

    @NonNull
    public static Bundle callProvider(Context context, @NonNull Uri uri, @NonNull String method, Bundle bundle) {
        ContentResolver contentResolver;
        if (context != null) {
            contentResolver = context.getContentResolver();
        } else {
            contentResolver = null;
        }
        if (contentResolver == null) {
            HwLog2.warnLog("NotificationDBAdapter", "useCallFunction: resolver is null");
            return new Bundle();
        }
        Bundle result = null;
        try {
            result = contentResolver.call(uri, method, (String) null, bundle);
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("NotificationDBAdapter", "IllegalArgumentException");
        } catch (Exception e) {
            HwLog2.errorLog("NotificationDBAdapter", "no laucher provider and set false");
        }
        return result == null ? new Bundle() : result;
    }

    /**
     * Queries cfgUri with the given selection and returns function's result for the cursor. The
     * cursor is closed on both paths. A null resolver or any Exception, including one thrown by
     * function, returns fallback; an Error still propagates.
     */
    public final Object queryChannels(String selection, String[] selectionArgs, Serializable fallback, Function function) {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            HwLog2.warnLog("NotificationDBAdapter", "resolver is null");
            return fallback;
        }
        try {
            Cursor cursor = contentResolver.query(NotificationUris.cfgUri, null, selection, selectionArgs, null);
            try {
                // The query can return a null cursor, so function must accept null.
                Object result = function.apply(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                return result;
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        // The close failure is attached to the original error, so the first
                        // failure is the one rethrown.
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "channelQuery fail SQLException");
            return fallback;
        } catch (Exception e) {
            HwLog2.errorLog("NotificationDBAdapter", "channelQuery fail Exception");
            return fallback;
        }
    }

    /**
     * Builds a map from channel id to channel for the package. Null channels and empty ids are
     * logged and skipped, and a repeated id keeps the last channel.
     */
    public final HashMap constructChannelMap(int uid, String pkgName, boolean includeDeleted) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.warnLog("NotificationDBAdapter", "constructChannelMap: pkgName is empty");
            return new HashMap(0);
        }
        List<NotificationChannel> notificationChannels = this.backend.getNotificationChannels(uid, pkgName, includeDeleted);
        if (BrainUtils.isNullOrEmpty(notificationChannels)) {
            return new HashMap(0);
        }
        HashMap hashMap = new HashMap(notificationChannels.size());
        for (NotificationChannel notificationChannel : notificationChannels) {
            if (notificationChannel == null) {
                HwLog2.infoLog("NotificationDBAdapter", "constructChannelMap: channel is null");
            } else {
                String id = notificationChannel.getId();
                if (TextUtils.isEmpty(id)) {
                    HwLog2.infoLog("NotificationDBAdapter", "constructChannelMap: channelId is empty");
                } else {
                    boolean isHiddenSystemUiChannel;
                    // Outside the system user, systemui's channel named "SuperNotification" is
                    // left out; it is matched by display name, not by id.
                    if (!SystemUtilsKt.isSystemUserType() && pkgName != null && notificationChannel.getName() != null && "com.android.systemui".equals(pkgName) && "SuperNotification".equals(notificationChannel.getName().toString())) {
                        isHiddenSystemUiChannel = true;
                    } else {
                        isHiddenSystemUiChannel = false;
                    }
                    if (!isHiddenSystemUiChannel) {
                        hashMap.put(id, notificationChannel);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Logs the number of deleted rows. A null resolver returns silently, and provider failures are
     * only logged.
     */
    public final void deleteRows(Uri uri, String selection, String[] selectionArgs) {
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            HwLog2.infoLog("NotificationDBAdapter", "it deletes number is " + contentResolver.delete(uri, selection, selectionArgs));
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "deleteAppCfg: SQLException");
        } catch (Exception e) {
            HwLog2.errorLog("NotificationDBAdapter", "deleteAppCfg: Exception");
        }
    }

    /**
     * With showAllApps set, lists the current user's apps, then those of the "afw_running" and
     * "avatar" profiles when they are present. Otherwise returns the launcher's list.
     */
    public final ArrayList getAllCfgList(boolean showAllApps) {
        if (showAllApps) {
            // The user id of this process, whose list comes first.
            int userId = UserHandleEx.getUserId(Process.myUid());
            ArrayList arrayList = new ArrayList(getCfgList(userId));
            HwLog2.infoLog("NotificationDBAdapter", LogUtil.newBuilder("myUserId size is").append(arrayList.size()).toString());
            // Each profile's list is added only when its key is present, so a device without these
            // profiles returns just the current user's apps.
            HashMap profileTypes = NotificationHelper.getProfileTypes(this.context);
            if (profileTypes.containsKey("afw_running")) {
                arrayList.addAll(getCfgList(((Integer) profileTypes.get("afw_running")).intValue()));
            }
            if (profileTypes.containsKey("avatar")) {
                arrayList.addAll(getCfgList(((Integer) profileTypes.get("avatar")).intValue()));
            }
            return arrayList;
        }
        return getLauncherCfgList();
    }

    /**
     * Returns one config per live channel, labeled with the channel's name, and inserts a row for
     * any channel not yet stored. Then, for every stored row, it forces mode 1 where
     * canShowChannel refuses the channel. It pushes the row to the backend when its channel still
     * exists, even as deleted, and deletes the row otherwise.
     */
    public final ArrayList syncCfgs(int uid, String pkgName) {
        Map storedCfgs;
        // Two maps: live channels drive the result list, and the map that includes deleted
        // channels decides which stored rows survive.
        HashMap channels = constructChannelMap(uid, pkgName, false);
        HashMap channelsWithDeleted = constructChannelMap(uid, pkgName, true);
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.warnLog("NotificationDBAdapter", "constructCfgInfoMap: pkgName is empty");
            storedCfgs = new HashMap(0);
        } else {
            // The stored configs are looked up by channel id below; a failed query yields the
            // empty fallback map.
            storedCfgs = (Map) queryChannels("packageName = ? ", new String[]{pkgName}, new HashMap(0), new CfgQueryFunction(0, this));
        }
        NotificationCfgInfo seedCfg = null;
        // When the package has no stored rows at all, new channels are seeded from a fresh
        // NotificationCfgInfo for the package instead of PhoneUtil's defaults.
        if (storedCfgs.isEmpty()) {
            seedCfg = new NotificationCfgInfo(pkgName, uid);
        }
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) channels.entrySet()) {
            String channelId = (String) entry.getKey();
            NotificationChannel notificationChannel = (NotificationChannel) entry.getValue();
            NotificationCfgInfo cfg;
            if (!storedCfgs.containsKey(channelId)) {
                // Rows inserted here are not in storedCfgs, which was read before the loop, so the
                // second loop never deletes them.
                cfg = addChannelCfg(pkgName, uid, seedCfg != null ? seedCfg.toContentValues(null) : PhoneUtil.fillDefaultValues(pkgName, -1, uid, false, null), notificationChannel);
            } else {
                cfg = (NotificationCfgInfo) storedCfgs.get(channelId);
            }
            cfg.setLabel(notificationChannel.getName());
            arrayList.add(cfg);
        }
        for (Map.Entry storedEntry : (Set<Map.Entry>) storedCfgs.entrySet()) {
            String storedChannelId = (String) storedEntry.getKey();
            NotificationCfgInfo storedCfg = (NotificationCfgInfo) storedEntry.getValue();
            NotificationBackend notificationBackend = this.backend;
            String storedPkgName = storedCfg.packageName;
            NotificationChannel storedChannel = notificationBackend.getNotificationChannel(storedCfg.uid, storedPkgName, storedCfg.channelId);
            if (!NotificationHelper.canShowChannel(storedCfg, storedChannel)) {
                // This write happens before the existence check, so a row that is deleted just
                // below is still updated first.
                storedCfg.notificationMode = 1;
                updateChannelCfg(storedCfg);
            }
            NotificationChannel channelWithDeleted = (NotificationChannel) channelsWithDeleted.get(storedChannelId);
            if (channelWithDeleted != null) {
                this.backend.updateSingleChannelFromConfig(storedCfg, channelWithDeleted);
            } else if (!"packageName".equals(storedChannelId)) {
                String storedCfgChannelId = storedCfg.channelId;
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(storedCfgChannelId)) {
                    // The delete uses the package argument together with the stored row's own
                    // channel id.
                    deleteRows(NotificationUris.cfgUri, "packageName = ?  AND channelid = ? ", new String[]{pkgName, storedCfgChannelId});
                } else {
                    HwLog2.warnLog("NotificationDBAdapter", "deleteChannelCfg: pkgName or channelId is empty");
                }
            }
        }
        return arrayList;
    }

    /**
     * Loads the stored row through ChannelLoadFunction. Because the fallback is null, a missing
     * row, a failed query and a null resolver all lead to inserting a new row with PhoneUtil's
     * defaults.
     */
    public final NotificationCfgInfo getOrCreateChannelCfg(String pkgName, int uid, String channelId, NotificationChannel notificationChannel, boolean updateDb) {
        HwLog2.infoMaskedLazy("NotificationDBAdapter", new LogMessageSupplier(pkgName, 4));
        NotificationCfgInfo notificationCfgInfo = (NotificationCfgInfo) queryChannels("packageName = ?  AND channelid = ? ", new String[]{pkgName, channelId}, null, new ChannelLoadFunction(this, pkgName, uid, updateDb, notificationChannel));
        if (notificationCfgInfo == null) {
            return addChannelCfg(pkgName, uid, PhoneUtil.fillDefaultValues(pkgName, -1, uid, false, null), notificationChannel);
        }
        return notificationCfgInfo;
    }

    @NonNull
    public final HashMap getAllUnreadStates() {
        Bundle result = callProvider(this.context, badgeUri, "callGetAllUnreadStates", null);
        if (result.isEmpty()) {
            return new HashMap(0);
        }
        Serializable serializable = result.getSerializable("value");
        if (serializable instanceof HashMap) {
            return (HashMap) serializable;
        }
        return new HashMap(0);
    }

    /**
     * With useBackend set, the badge state comes from the backend. Otherwise the whole launcher
     * list is rebuilt and searched for the package and uid. An unmatched lookup returns an empty
     * LauncherAppInfo, never null.
     */
    public final LauncherAppInfo getIconBadgeCfg(int uid, String pkgName, boolean useBackend) {
        if (useBackend) {
            boolean canShowBadge = this.backend.canShowBadge(uid, pkgName);
            LauncherAppInfo launcherAppInfo = new LauncherAppInfo(pkgName, uid);
            launcherAppInfo.checked = canShowBadge;
            return launcherAppInfo;
        }
        // Allocated up front, but returned only when no entry matches.
        LauncherAppInfo emptyInfo = new LauncherAppInfo();
        // Each call rebuilds the full launcher list from the provider and LauncherApps before
        // searching it.
        Iterator it = getLauncherCfgList().iterator();
        while (it.hasNext()) {
            LauncherAppInfo launcherAppInfo = (LauncherAppInfo) it.next();
            // Objects.equals lets a null pkgName match an entry with a null package name.
            if (Objects.equals(launcherAppInfo.packageName, pkgName) && launcherAppInfo.uid == uid) {
                return launcherAppInfo;
            }
        }
        HwLog2.errorLog("NotificationDBAdapter", "pkgName is invalid.");
        return emptyInfo;
    }

    /**
     * Returns the launcher's global badge switch. When the foreground user is not this process's
     * user, the provider is called through a context for the owner user. Because getBoolean on an
     * empty Bundle gives false, a failed call reads as false.
     */
    public final boolean isBadgeState() {
        Context providerContext;
        boolean badgeState;
        try {
            Context appContext = this.context;
            if (ActivityManagerEx.getCurrentUser() != UserHandleEx.getUserId(Process.myUid())) {
                Context ownContext = this.context;
                providerContext = ContextEx.createPackageContextAsUser(ownContext, ownContext.getPackageName(), 0, UserHandleEx.OWNER);
            } else {
                providerContext = appContext;
            }
            badgeState = callProvider(providerContext, badgeUri, "callGetBadgeState", null).getBoolean("value");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog("NotificationDBAdapter", "NameNotFoundException");
            badgeState = false;
        } catch (Exception e) {
            HwLog2.errorLog("NotificationDBAdapter", "no laucher provider and set false");
            badgeState = false;
        }
        return badgeState;
    }

    /**
     * For this process's user, the source is the blocked package list; for any other user, it is
     * that user's installed apps. Only apps with a launcher activity are kept, each with its badge
     * flag from the backend, and an empty source gives an empty list.
     */
    public final ArrayList getCfgList(int userId) {
        Context appContext = this.context;
        List list;
        if (userId == UserHandleEx.getUserId(Process.myUid())) {
            list = NotificationHelper.getBlockedPackageList();
        } else {
            list = NotificationHelper.getInstalledAppInfos(userId, appContext);
        }
        if (BrainUtils.isCollectionEmpty(list)) {
            HwLog2.warnLog("NotificationDBAdapter", "getCfgList: Fail to get monitored app list");
            return new ArrayList(0);
        }
        ArrayList cfgList = new ArrayList();
        for (AppInfo2 appInfo : (List<AppInfo2>) list) {
            if (!NotificationHelper.hasLauncherActivity(userId, appInfo.getPackageName())) {
                continue;
            }
            String packageName = appInfo.getPackageName();
            int uid = appInfo.getUid();
            boolean canShowBadge = this.backend.canShowBadge(uid, packageName);
            LauncherAppInfo launcherAppInfo = new LauncherAppInfo(packageName, uid);
            launcherAppInfo.checked = canShowBadge;
            launcherAppInfo.setIcon(launcherAppInfo.getIcon());
            cfgList.add(launcherAppInfo);
        }
        return cfgList;
    }

    /**
     * Keys of the unread map are Bundles naming package, class and user, and values are Boolean
     * badge states. An entry becomes a LauncherAppInfo only when a launcher activity of that user
     * matches the component. Non-Bundle keys and non-Boolean values are skipped silently, and
     * empty names are logged.
     */
    public final ArrayList getLauncherCfgList() {
        ArrayList arrayList = new ArrayList();
        HashMap allUnreadStates = getAllUnreadStates();
        for (Object key : allUnreadStates.keySet()) {
            if (key instanceof Bundle) {
                Bundle bundle = (Bundle) key;
                String pkgName = bundle.getString("packageName");
                String className = bundle.getString("className");
                int userId = bundle.getInt("userId");
                if (FragmentUtils.isEmpty(pkgName) || FragmentUtils.isEmpty(className)) {
                    HwLog2.errorLog("NotificationDBAdapter", "packageName or className is empty.");
                } else {
                    Object value = allUnreadStates.get(key);
                    if (value instanceof Boolean) {
                        boolean booleanValue = ((Boolean) value).booleanValue();
                        ComponentName componentName = new ComponentName(pkgName, className);
                        // The service is fetched again for every entry; a result that is not
                        // LauncherApps drops the entry.
                        Object launcherApps = this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        LauncherAppInfo launcherAppInfo = null;
                        if (launcherApps instanceof LauncherApps) {
                            List<LauncherActivityInfo> activityList = ((LauncherApps) launcherApps).getActivityList(pkgName, UserHandleEx.of(userId));
                            if (activityList != null) {
                                LauncherActivityInfo matchedInfo = null;
                                for (LauncherActivityInfo launcherActivityInfo : activityList) {
                                    // Matching goes through isSameComponent, so short and full
                                    // class names compare equal; only the first match is used.
                                    if (isSameComponent(launcherActivityInfo.getComponentName(), componentName)) {
                                        matchedInfo = launcherActivityInfo;
                                        break;
                                    }
                                }
                                if (matchedInfo != null) {
                                    launcherAppInfo = new LauncherAppInfo(matchedInfo);
                                    launcherAppInfo.setChecked(booleanValue);
                                }
                            }
                        }
                        if (launcherAppInfo != null) {
                            launcherAppInfo.setIcon(launcherAppInfo.getIcon());
                            arrayList.add(launcherAppInfo);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns false when the component, or its whole package, is in the launcher's hidden icon list.
     */
    public final synchronized boolean isIconHidden(@NonNull ComponentName componentName) {
        String packageName = componentName.getPackageName();
        // The list is fetched at most once per adapter unless earlier fetches failed.
        // getParcelableArrayList on an empty reply also gives null, which leads to another fetch
        // on the next call.
        if (this.launcherFilterApps == null) {
            try {
                this.launcherFilterApps = callProvider(this.context, settingsUri, "getHiddenIconList", null).getParcelableArrayList("list");
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: IllegalArgumentException");
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: ArrayIndexOutOfBoundsException");
            } catch (IndexOutOfBoundsException e) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: IndexOutOfBoundsException");
            } catch (Exception e) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: Exception");
            }
        }
        List filterApps = this.launcherFilterApps;
        if (filterApps == null) {
            HwLog2.warnLog("NotificationDBAdapter", "launcherFilterApps is null");
            // With no list available, every component is reported as not hidden.
            return true;
        }
        for (ComponentName hiddenComponent : (List<ComponentName>) filterApps) {
            if (hiddenComponent == null) {
                HwLog2.warnLog("NotificationDBAdapter", "componentName is null");
                continue;
            }
            String hiddenPackage = hiddenComponent.getPackageName();
            // An entry with an empty class name hides its whole package, so only package names are
            // compared.
            if (TextUtils.isEmpty(hiddenComponent.getClassName())) {
                if (Objects.equals(hiddenPackage, packageName)) {
                    return false;
                }
                continue;
            }
            // An entry with a class name hides just that component.
            if (isSameComponent(hiddenComponent, componentName)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(26)
    public final NotificationCfgInfo addChannelCfg(String pkgName, int uid, ContentValues contentValues, NotificationChannel notificationChannel) {
        NotificationCfgInfo notificationCfgInfo;
        // When the app has exactly one live channel, the base values come from its stored
        // "miscellaneous" row, so that channel inherits the default channel's settings.
        if (notificationChannel != null && this.backend.getNotificationChannels(uid, pkgName, false).size() == 1) {
            notificationCfgInfo = (NotificationCfgInfo) queryChannels("packageName = ?  AND channelid = ? ", new String[]{pkgName, "miscellaneous"}, null, new ResultMapper(6));
        } else {
            notificationCfgInfo = null;
        }
        if (notificationCfgInfo == null) {
            // With no inherited row, the uid comes from a lookup by package name, and
            // contentValues are applied on top.
            notificationCfgInfo = new NotificationCfgInfo(pkgName, PackageUidUtil.getUid(pkgName));
            notificationCfgInfo.fromContentValues(contentValues);
        }
        if (notificationChannel == null) {
            // A null channel produces a config for the default channel id.
            notificationCfgInfo.channelId = "miscellaneous";
        } else {
            notificationCfgInfo.applyChannel(notificationChannel);
            if (NotificationHelper.isAppSilent(this.context, pkgName)) {
                // Silent mode is forced on for apps NotificationHelper reports as silent, whatever
                // the base values said.
                notificationCfgInfo.silentMode = 1;
            }
        }
        String cfgPkgName = notificationCfgInfo.packageName;
        // With an empty package name, nothing is inserted and the backend is not updated, but the
        // config is still returned.
        if (TextUtils.isEmpty(cfgPkgName)) {
            HwLog2.warnLog("NotificationDBAdapter", "addChannelCfg: mPkgName is empty");
        } else {
            // Sound and vibration are changed only on non-default channels, and only on this
            // channel object; the backend sees them through updateSingleChannel below.
            if (notificationChannel != null && !"miscellaneous".equals(notificationChannel.getId())) {
                if (notificationCfgInfo.isSilent()) {
                    // The sound is cleared while the channel's existing audio attributes are kept.
                    notificationChannel.setSound(null, notificationChannel.getAudioAttributes());
                }
                notificationChannel.enableVibration(notificationCfgInfo.isVibrateEnabled());
                HwLog2.infoMessages("NotificationDBAdapter", "isVibrateEnable: ", notificationCfgInfo.isVibrateEnabled(), ", shouldVibrate: ", notificationChannel.shouldVibrate());
            }
            ContentValues channelContentValues = notificationCfgInfo.toChannelContentValues(null);
            if (notificationChannel != null) {
                // A blocked channel never takes the forced mode 1 below.
                boolean isBlocked = notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
                // An unblocked channel whose mode may not be synced is forced to mode 1;
                // otherwise the mode follows the backend unless the customization vetoes it.
                if (!isBlocked && !NotificationHelper.isNotificationForbidden(notificationCfgInfo.uid, cfgPkgName)) {
                    notificationCfgInfo.notificationMode = 1;
                } else {
                    HwCustDBAdapter hwCustDBAdapter = this.custDbAdapter;
                    if (hwCustDBAdapter != null && !hwCustDBAdapter.isCustMainNotificationEnabled(notificationCfgInfo)) {
                        HwLog2.infoLog("NotificationDBAdapter", "do nothing");
                    } else {
                        // Example: a blocked channel reaching here gets 0 even when the app's
                        // notifications are enabled, while an unblocked forbidden channel gets 1
                        // only when the backend reports notifications enabled.
                        int mode = 0;
                        if (!isBlocked && this.backend.areNotificationsEnabled(notificationCfgInfo.uid, cfgPkgName)) {
                            mode = 1;
                        }
                        notificationCfgInfo.notificationMode = mode;
                    }
                }
                // The channel columns are overwritten with the live channel's values, with the
                // bypass-DND and badge flags stored as 1 or 0.
                channelContentValues.put("channelid", notificationChannel.getId());
                channelContentValues.put("channelimportance", Integer.valueOf(notificationCfgInfo.getChannelImportance()));
                channelContentValues.put("channelbypassdnd", Integer.valueOf(notificationChannel.canBypassDnd() ? 1 : 0));
                channelContentValues.put("channeliconbadge", Integer.valueOf(notificationChannel.canShowBadge() ? 1 : 0));
            }
            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                if (contentResolver != null) {
                    // An insert failure is only logged; the config is still returned and the
                    // backend update below still runs.
                    Uri insertedUri = contentResolver.insert(NotificationUris.cfgUri, channelContentValues);
                    HwLog2.infoLazy("NotificationDBAdapter", new DeferredTraceMessage(1, insertedUri, channelContentValues));
                }
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("NotificationDBAdapter", "addChannelHonor: IllegalArgumentException");
            } catch (Exception e) {
                HwLog2.errorLog("NotificationDBAdapter", "AFW or AVATAR error no Content Provider");
            }
            if (notificationChannel != null) {
                this.backend.updateSingleChannel(notificationCfgInfo, notificationChannel);
            }
        }
        return notificationCfgInfo;
    }

    /**
     * Returns false when the resolver is missing or the query fails, through the Boolean.FALSE
     * fallback.
     */
    public final boolean getChannelFlag(String pkgName, String channelId) {
        return ((Boolean) queryChannels("packageName = ?  AND channelid = ? ", new String[]{pkgName, channelId}, Boolean.FALSE, new ResultMapper(7))).booleanValue();
    }

    /**
     * Sets "state" on each non-null Bundle in the caller's list in place, then sends the whole
     * list, null entries included, under "state". The provider's reply is ignored.
     */
    public final void setNotificationStates(ArrayList arrayList, boolean state) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Bundle bundle = (Bundle) it.next();
            if (bundle != null) {
                bundle.putBoolean("state", state);
            }
        }
        Bundle extras = new Bundle();
        extras.putSerializable("state", arrayList);
        callProvider(this.context, badgeUri, "callSetNotificationState", extras);
    }

    /**
     * Wraps one package in a single-entry list; the Bundle carries no className key.
     */
    public final void setNotificationState(int userId, String pkgName, boolean state) {
        ArrayList arrayList = new ArrayList(1);
        Bundle bundle = new Bundle();
        bundle.putString("packageName", pkgName);
        bundle.putInt("userId", userId);
        arrayList.add(bundle);
        setNotificationStates(arrayList, state);
    }

    /**
     * Rewrites the rows matching the config's package and channel id. If no row matches, nothing
     * is inserted, and failures are only logged.
     */
    public final void updateChannelCfg(NotificationCfgInfo notificationCfgInfo) {
        if (notificationCfgInfo == null) {
            HwLog2.warnLog("NotificationDBAdapter", "cfgInfo is null!");
            return;
        }
        try {
            ContentValues channelContentValues = notificationCfgInfo.toChannelContentValues(null);
            String[] selectionArgs = new String[2];
            selectionArgs[0] = notificationCfgInfo.packageName;
            selectionArgs[1] = notificationCfgInfo.channelId;
            HwLog2.infoMaskedLazy("NotificationDBAdapter", new DeferredTraceMessage(2, notificationCfgInfo, channelContentValues));
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            contentResolver.update(NotificationUris.cfgUri, channelContentValues, "packageName = ?  AND channelid = ? ", selectionArgs);
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "SQLException");
        } catch (Exception e) {
            HwLog2.errorLog("NotificationDBAdapter", "AFW or AVATAR error no Content Provider ");
        }
    }

    /**
     * With useBackend set, the badge flag goes to the notification manager through reflection;
     * otherwise it goes to the launcher provider. Failures are only logged.
     */
    public final void setIconBadge(LauncherAppInfo launcherAppInfo, boolean useBackend) {
        if (useBackend) {
            if (launcherAppInfo != null) {
                NotificationBackend notificationBackend = this.backend;
                String packageName = launcherAppInfo.packageName;
                int uid = launcherAppInfo.uid;
                boolean checked = launcherAppInfo.checked;
                try {
                    // The method is looked up by reflection on every call. Any failure is logged
                    // under the backend's tag and swallowed, so the badge change is silently lost.
                    Method method = ReflectUtils.getMethod(IHwNotificationManager.class, "setShowBadge", String.class, int.class, boolean.class);
                    ReflectUtils.invoke(notificationBackend.manager, method, packageName, uid, checked);
                } catch (Exception e) {
                    Log.w("NotificationBackend", "setShowBadge Exception");
                }
            }
        } else if (launcherAppInfo == null) {
            HwLog2.warnLog("NotificationDBAdapter", "iconBadgeCfg is null!");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", launcherAppInfo.getPackageName());
            // The className key is left out when there is no activity name.
            if (launcherAppInfo.getActivityName() != null) {
                bundle.putString("className", launcherAppInfo.getActivityName());
            }
            // The user id is derived from the app's uid rather than taken from the current
            // process.
            bundle.putInt("userId", UserHandleEx.getUserId(launcherAppInfo.getUid()));
            bundle.putBoolean("state", launcherAppInfo.isChecked());
            callProvider(this.context, badgeUri, "callSetUnreadState", bundle);
        }
    }

    /**
     * Holds the single adapter instance; it is built when getInstance first touches this class.
     */
    public static final class InstanceHolder {
        public static final NotificationDbAdapter INSTANCE = new NotificationDbAdapter();
    }
}
