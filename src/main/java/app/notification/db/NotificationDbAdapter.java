package app.notification.db;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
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
    public static final Uri badgeUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
    public static final Uri settingsUri = Uri.parse("content://com.hihonor.android.launcher.settings/settings/");
    /**
     * Set only inside the synchronized isIconHidden. While it is null, every call asks the
     * launcher again.
     */
    public ArrayList launcherFilterApps = null;
    @NonNull
    public Context context = SystemUtils.getAppContext();
    public final NotificationBackend backend = NotificationBackend.getInstance();
    public final HwCustDBAdapter custDbAdapter;

    public NotificationDbAdapter() {
        // createObj may return something other than HwCustDBAdapter. The field then stays null,
        // which addChannelCfg treats as no customization veto.
        Object o = HwCustUtils.createObj(HwCustDBAdapter.class, new Object[0]);
        HwCustDBAdapter hwCustDBAdapter = null;
        if (o instanceof HwCustDBAdapter) {
            hwCustDBAdapter = (HwCustDBAdapter) o;
        }
        this.custDbAdapter = hwCustDBAdapter;
    }

    public static NotificationDbAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isSameComponent(ComponentName componentName, ComponentName componentName2) {
        // A null first argument is never a match, even when both arguments are null.
        if (componentName != null) {
            if (componentName.equals(componentName2)) {
                return true;
            }
            // ComponentName.equals compares the stored strings, so a component built with a
            // shorthand class name differs from its full form. The flatten and unflatten round
            // trip expands a leading dot. For example, ("com.a", ".Main") and ("com.a",
            // "com.a.Main") both become com.a/com.a.Main and then match.
            ComponentName unflattenFromString = ComponentName.unflattenFromString(componentName.flattenToString());
            ComponentName unflattenFromString2 = ComponentName.unflattenFromString(componentName2.flattenToString());
            if (unflattenFromString != null) {
                return unflattenFromString.equals(unflattenFromString2);
            }
        }
        return false;
    }

    @NonNull
    public static Bundle callProvider(Context context, @NonNull Uri uri, @NonNull String str, Bundle bundle) {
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
        Bundle bundle2 = null;
        try {
            bundle2 = contentResolver.call(uri, str, (String) null, bundle);
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("NotificationDBAdapter", "IllegalArgumentException");
        } catch (Exception e2) {
            HwLog2.errorLog("NotificationDBAdapter", "no laucher provider and set false");
        }
        return bundle2 == null ? new Bundle() : bundle2;
    }

    /**
     * Runs a query on cfgUri and hands the cursor to function. Because the resolver may return
     * null, function must accept a null cursor. The cursor is closed on every path. Any Exception,
     * whether from the query or from function, yields the fallback value instead; Errors still
     * propagate.
     */
    public final Object queryChannels(String str, String[] strArr, Serializable serializable, Function function) {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            HwLog2.warnLog("NotificationDBAdapter", "resolver is null");
            return serializable;
        }
        try {
            Cursor query = contentResolver.query(NotificationUris.cfgUri, null, str, strArr, null);
            try {
                Object apply = function.apply(query);
                if (query != null) {
                    query.close();
                }
                return apply;
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "channelQuery fail SQLException");
            return serializable;
        } catch (Exception e2) {
            HwLog2.errorLog("NotificationDBAdapter", "channelQuery fail Exception");
            return serializable;
        }
    }

    /**
     * Builds a map from channel id to channel. Null channels and empty ids are skipped, and a
     * repeated id keeps the last channel.
     */
    public final HashMap constructChannelMap(int i, String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            HwLog2.warnLog("NotificationDBAdapter", "constructChannelMap: pkgName is empty");
            return new HashMap(0);
        }
        List<NotificationChannel> notificationChannels = this.backend.getNotificationChannels(i, str, z);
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
                    boolean z2;
                    // Outside the system user type, the "SuperNotification" channel of
                    // com.android.systemui is left out of the map.
                    if (!SystemUtilsKt.isSystemUserType() && str != null && notificationChannel.getName() != null && "com.android.systemui".equals(str) && "SuperNotification".equals(notificationChannel.getName().toString())) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                    if (!z2) {
                        hashMap.put(id, notificationChannel);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Errors are logged and swallowed, and a null resolver deletes nothing.
     */
    public final void deleteRows(Uri uri, String str, String[] strArr) {
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            HwLog2.infoLog("NotificationDBAdapter", "it deletes number is " + contentResolver.delete(uri, str, strArr));
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "deleteAppCfg: SQLException");
        } catch (Exception e2) {
            HwLog2.errorLog("NotificationDBAdapter", "deleteAppCfg: Exception");
        }
    }

    /**
     * With z set, lists the current user's apps, then those of the "afw_running" and "avatar"
     * profiles when they are present. Otherwise returns the launcher's list.
     */
    public final ArrayList getAllCfgList(boolean z) {
        if (z) {
            int userId = UserHandleEx.getUserId(Process.myUid());
            ArrayList arrayList = new ArrayList(getCfgList(userId));
            HwLog2.infoLog("NotificationDBAdapter", LogUtil.newBuilder("myUserId size is").append(arrayList.size()).toString());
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
     * Reconciles the stored rows for one package and user with the channels reported by the
     * backend. It returns one config per channel in the first channel map. Channels without a row
     * get a new one; each stored row is then checked against the second channel map and deleted
     * when its channel is gone.
     */
    public final ArrayList syncCfgs(int i, String str) {
        Map hashMap;
        HashMap constructChannelMap = constructChannelMap(i, str, false);
        HashMap constructChannelMap2 = constructChannelMap(i, str, true);
        // An empty package name leaves both channel maps empty, so the result is an empty list and
        // no row is touched.
        if (TextUtils.isEmpty(str)) {
            HwLog2.warnLog("NotificationDBAdapter", "constructCfgInfoMap: pkgName is empty");
            hashMap = new HashMap(0);
        } else {
            hashMap = (Map) queryChannels("packageName = ? ", new String[]{str}, new HashMap(0), new CfgQueryFunction(0, this));
        }
        NotificationCfgInfo notificationCfgInfo = null;
        // When the package has no stored rows at all, new rows are seeded from a fresh
        // NotificationCfgInfo; otherwise they are seeded from PhoneUtil defaults.
        if (hashMap.isEmpty()) {
            notificationCfgInfo = new NotificationCfgInfo(str, i);
        }
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) constructChannelMap.entrySet()) {
            String str2 = (String) entry.getKey();
            NotificationChannel notificationChannel = (NotificationChannel) entry.getValue();
            NotificationCfgInfo notificationCfgInfo2;
            if (!hashMap.containsKey(str2)) {
                notificationCfgInfo2 = addChannelCfg(str, i, notificationCfgInfo != null ? notificationCfgInfo.toContentValues(null) : PhoneUtil.fillDefaultValues(str, -1, i, false, null), notificationChannel);
            } else {
                notificationCfgInfo2 = (NotificationCfgInfo) hashMap.get(str2);
            }
            notificationCfgInfo2.setLabel(notificationChannel.getName());
            arrayList.add(notificationCfgInfo2);
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
            String str3 = (String) entry2.getKey();
            NotificationCfgInfo notificationCfgInfo3 = (NotificationCfgInfo) entry2.getValue();
            NotificationBackend notificationBackend = this.backend;
            String str4 = notificationCfgInfo3.packageName;
            NotificationChannel notificationChannel2 = notificationBackend.getNotificationChannel(notificationCfgInfo3.uid, str4, notificationCfgInfo3.channelId);
            // A row whose channel may not be shown is forced to mode 1 and written back before any
            // other step.
            if (!NotificationHelper.canShowChannel(notificationCfgInfo3, notificationChannel2)) {
                notificationCfgInfo3.notificationMode = 1;
                updateChannelCfg(notificationCfgInfo3);
            }
            NotificationChannel notificationChannel3 = (NotificationChannel) constructChannelMap2.get(str3);
            if (notificationChannel3 != null) {
                this.backend.updateSingleChannelFromConfig(notificationCfgInfo3, notificationChannel3);
            } else if (!"packageName".equals(str3)) {
                String str5 = notificationCfgInfo3.channelId;
                // With an empty package name or channel id nothing is deleted and only a warning
                // is logged.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str5)) {
                    deleteRows(NotificationUris.cfgUri, "packageName = ?  AND channelid = ? ", new String[]{str, str5});
                } else {
                    HwLog2.warnLog("NotificationDBAdapter", "deleteChannelCfg: pkgName or channelId is empty");
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the stored row for the package and channel, or inserts one with default values when
     * none is found or the lookup fails.
     */
    public final NotificationCfgInfo getOrCreateChannelCfg(String str, int i, String str2, NotificationChannel notificationChannel, boolean z) {
        HwLog2.infoMaskedLazy("NotificationDBAdapter", new LogMessageSupplier(str, 4));
        NotificationCfgInfo notificationCfgInfo = (NotificationCfgInfo) queryChannels("packageName = ?  AND channelid = ? ", new String[]{str, str2}, null, new ChannelLoadFunction(this, str, i, z, notificationChannel));
        if (notificationCfgInfo == null) {
            return addChannelCfg(str, i, PhoneUtil.fillDefaultValues(str, -1, i, false, null), notificationChannel);
        }
        return notificationCfgInfo;
    }

    @NonNull
    public final HashMap getAllUnreadStates() {
        Bundle callProvider = callProvider(this.context, badgeUri, "callGetAllUnreadStates", null);
        if (callProvider.isEmpty()) {
            return new HashMap(0);
        }
        Serializable serializable = callProvider.getSerializable("value");
        if (serializable instanceof HashMap) {
            return (HashMap) serializable;
        }
        return new HashMap(0);
    }

    /**
     * With z set, the badge state comes from the backend. Otherwise the whole launcher list is
     * rebuilt and searched for the package and uid. An unmatched lookup returns an empty
     * LauncherAppInfo, never null.
     */
    public final LauncherAppInfo getIconBadgeCfg(int i, String str, boolean z) {
        if (z) {
            boolean canShowBadge = this.backend.canShowBadge(i, str);
            LauncherAppInfo launcherAppInfo = new LauncherAppInfo(str, i);
            launcherAppInfo.checked = canShowBadge;
            return launcherAppInfo;
        }
        LauncherAppInfo launcherAppInfo2 = new LauncherAppInfo();
        Iterator it = getLauncherCfgList().iterator();
        while (it.hasNext()) {
            LauncherAppInfo launcherAppInfo3 = (LauncherAppInfo) it.next();
            if (Objects.equals(launcherAppInfo3.packageName, str) && launcherAppInfo3.uid == i) {
                return launcherAppInfo3;
            }
        }
        HwLog2.errorLog("NotificationDBAdapter", "pkgName is invalid.");
        return launcherAppInfo2;
    }

    /**
     * When this process runs as a user other than the foreground one, the provider is reached
     * through a package context for the owner user. Any failure reports false.
     */
    public final boolean isBadgeState() {
        Context context2;
        boolean z;
        try {
            Context context3 = this.context;
            if (ActivityManagerEx.getCurrentUser() != UserHandleEx.getUserId(Process.myUid())) {
                Context context4 = this.context;
                context2 = ContextEx.createPackageContextAsUser(context4, context4.getPackageName(), 0, UserHandleEx.OWNER);
            } else {
                context2 = context3;
            }
            z = callProvider(context2, badgeUri, "callGetBadgeState", null).getBoolean("value");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog("NotificationDBAdapter", "NameNotFoundException");
            z = false;
        } catch (Exception e2) {
            HwLog2.errorLog("NotificationDBAdapter", "no laucher provider and set false");
            z = false;
        }
        return z;
    }

    /**
     * For the current user the source is the blocked package list; for any other user it is that
     * user's installed apps. Apps without a launcher activity are dropped, and an empty source
     * gives an empty list.
     */
    public final ArrayList getCfgList(int i) {
        Context context2 = this.context;
        List list;
        if (i == UserHandleEx.getUserId(Process.myUid())) {
            list = NotificationHelper.getBlockedPackageList();
        } else {
            list = NotificationHelper.getInstalledAppInfos(i, context2);
        }
        if (BrainUtils.isCollectionEmpty(list)) {
            HwLog2.warnLog("NotificationDBAdapter", "getCfgList: Fail to get monitored app list");
            return new ArrayList(0);
        }
        ArrayList arrayList2 = new ArrayList();
        for (AppInfo2 appInfo2 : (List<AppInfo2>) list) {
            if (!NotificationHelper.hasLauncherActivity(i, appInfo2.getPackageName())) {
                continue;
            }
            String packageName = appInfo2.getPackageName();
            int uid = appInfo2.getUid();
            boolean canShowBadge = this.backend.canShowBadge(uid, packageName);
            LauncherAppInfo launcherAppInfo = new LauncherAppInfo(packageName, uid);
            launcherAppInfo.checked = canShowBadge;
            launcherAppInfo.setIcon(launcherAppInfo.getIcon());
            arrayList2.add(launcherAppInfo);
        }
        return arrayList2;
    }

    /**
     * An unread-state entry is kept only if its key is a Bundle with non-empty packageName and
     * className, its value is a Boolean, and the launcher still lists that exact activity for the
     * user. A missing userId reads as 0.
     */
    public final ArrayList getLauncherCfgList() {
        ArrayList arrayList = new ArrayList();
        HashMap allUnreadStates = getAllUnreadStates();
        for (Object obj : allUnreadStates.keySet()) {
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                String string = bundle.getString("packageName");
                String string2 = bundle.getString("className");
                int i = bundle.getInt("userId");
                if (FragmentUtils.isEmpty(string) || FragmentUtils.isEmpty(string2)) {
                    HwLog2.errorLog("NotificationDBAdapter", "packageName or className is empty.");
                } else {
                    Object obj2 = allUnreadStates.get(obj);
                    if (obj2 instanceof Boolean) {
                        boolean booleanValue = ((Boolean) obj2).booleanValue();
                        ComponentName componentName = new ComponentName(string, string2);
                        Object systemService = this.context.getSystemService("launcherapps");
                        LauncherAppInfo launcherAppInfo = null;
                        if (systemService instanceof LauncherApps) {
                            List<LauncherActivityInfo> activityList = ((LauncherApps) systemService).getActivityList(string, UserHandleEx.of(i));
                            if (activityList != null) {
                                LauncherActivityInfo matchedInfo = null;
                                for (LauncherActivityInfo launcherActivityInfo : activityList) {
                                    // Matching goes through isSameComponent, so a shorthand class
                                    // name from the provider still finds its activity. The first
                                    // match wins.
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
        // The hidden list is fetched lazily and then kept for the life of the singleton. A failed
        // fetch leaves the field null, so the next call retries.
        if (this.launcherFilterApps == null) {
            try {
                // getParcelableArrayList on the empty Bundle returned by a failed call gives null,
                // which leaves the cache unset.
                this.launcherFilterApps = callProvider(this.context, settingsUri, "getHiddenIconList", null).getParcelableArrayList("list");
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: IllegalArgumentException");
            } catch (ArrayIndexOutOfBoundsException e2) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: ArrayIndexOutOfBoundsException");
            } catch (IndexOutOfBoundsException e3) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: IndexOutOfBoundsException");
            } catch (Exception e4) {
                HwLog2.errorLog("NotificationDBAdapter", "excludeInFilterAppList: Exception");
            }
        }
        List filterApps = this.launcherFilterApps;
        // Without a list, every component counts as not hidden.
        if (filterApps == null) {
            HwLog2.warnLog("NotificationDBAdapter", "launcherFilterApps is null");
            return true;
        }
        for (ComponentName componentName2 : (List<ComponentName>) filterApps) {
            if (componentName2 == null) {
                HwLog2.warnLog("NotificationDBAdapter", "componentName is null");
                continue;
            }
            String packageName2 = componentName2.getPackageName();
            // An entry with an empty class name stands for its whole package.
            if (TextUtils.isEmpty(componentName2.getClassName())) {
                if (Objects.equals(packageName2, packageName)) {
                    return false;
                }
                continue;
            }
            if (isSameComponent(componentName2, componentName)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(26)
    public final NotificationCfgInfo addChannelCfg(String str, int i, ContentValues contentValues, NotificationChannel notificationChannel) {
        NotificationCfgInfo notificationCfgInfo;
        // When the backend reports exactly one channel, an existing "miscellaneous" row for the
        // package becomes the base for the new row, so its stored settings carry over. If that
        // lookup finds nothing or fails, the row is built from contentValues instead.
        if (notificationChannel != null && this.backend.getNotificationChannels(i, str, false).size() == 1) {
            notificationCfgInfo = (NotificationCfgInfo) queryChannels("packageName = ?  AND channelid = ? ", new String[]{str, "miscellaneous"}, null, new ResultMapper(6));
        } else {
            notificationCfgInfo = null;
        }
        if (notificationCfgInfo == null) {
            // The uid comes from resolving the package name, not from the uid argument.
            notificationCfgInfo = new NotificationCfgInfo(str, PackageUidUtil.getUid(str));
            notificationCfgInfo.fromContentValues(contentValues);
        }
        // Without a channel the row is stored under "miscellaneous" and lacks the channel columns
        // written below.
        if (notificationChannel == null) {
            notificationCfgInfo.channelId = "miscellaneous";
        } else {
            notificationCfgInfo.applyChannel(notificationChannel);
            if (NotificationHelper.isAppSilent(this.context, str)) {
                notificationCfgInfo.silentMode = 1;
            }
        }
        String str2 = notificationCfgInfo.packageName;
        // With no package name nothing is inserted or pushed to the backend, but the unsaved
        // config is still returned.
        if (TextUtils.isEmpty(str2)) {
            HwLog2.warnLog("NotificationDBAdapter", "addChannelCfg: mPkgName is empty");
        } else {
            // These calls change the caller's channel object, which updateSingleChannel later
            // sends to the backend.
            if (notificationChannel != null && !"miscellaneous".equals(notificationChannel.getId())) {
                if (notificationCfgInfo.isSilent()) {
                    notificationChannel.setSound(null, notificationChannel.getAudioAttributes());
                }
                notificationChannel.enableVibration(notificationCfgInfo.isVibrateEnabled());
                HwLog2.infoMessages("NotificationDBAdapter", "isVibrateEnable: ", notificationCfgInfo.isVibrateEnabled(), ", shouldVibrate: ", notificationChannel.shouldVibrate());
            }
            ContentValues channelContentValues = notificationCfgInfo.toChannelContentValues(null);
            if (notificationChannel != null) {
                // Importance 0 is NotificationManager.IMPORTANCE_NONE, so a blocked channel never
                // takes the forced mode 1 below.
                boolean isBlocked = notificationChannel.getImportance() == 0;
                // An unblocked channel whose mode may not be synced is forced to mode 1;
                // otherwise the mode follows the backend unless the customization vetoes it.
                if (!isBlocked && !NotificationHelper.isNotificationForbidden(notificationCfgInfo.uid, str2)) {
                    notificationCfgInfo.notificationMode = 1;
                } else {
                    HwCustDBAdapter hwCustDBAdapter = this.custDbAdapter;
                    if (hwCustDBAdapter != null && !hwCustDBAdapter.isCustMainNotificationEnabled(notificationCfgInfo)) {
                        HwLog2.infoLog("NotificationDBAdapter", "do nothing");
                    } else {
                        // The mode ends as 1 only when the channel is not blocked and the backend
                        // reports the app's notifications as enabled; otherwise it is 0.
                        int i2 = 0;
                        if (!isBlocked && this.backend.areNotificationsEnabled(notificationCfgInfo.uid, str2)) {
                            i2 = 1;
                        }
                        notificationCfgInfo.notificationMode = i2;
                    }
                }
                channelContentValues.put("channelid", notificationChannel.getId());
                channelContentValues.put("channelimportance", Integer.valueOf(notificationCfgInfo.getChannelImportance()));
                channelContentValues.put("channelbypassdnd", Integer.valueOf(notificationChannel.canBypassDnd() ? 1 : 0));
                channelContentValues.put("channeliconbadge", Integer.valueOf(notificationChannel.canShowBadge() ? 1 : 0));
            }
            // Insert failures are only logged, and the returned config is the same whether or not
            // a row was written.
            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                if (contentResolver != null) {
                    Uri insert = contentResolver.insert(NotificationUris.cfgUri, channelContentValues);
                    HwLog2.infoLazy("NotificationDBAdapter", new DeferredTraceMessage(1, insert, channelContentValues));
                }
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("NotificationDBAdapter", "addChannelHonor: IllegalArgumentException");
            } catch (Exception e2) {
                HwLog2.errorLog("NotificationDBAdapter", "AFW or AVATAR error no Content Provider");
            }
            if (notificationChannel != null) {
                this.backend.updateSingleChannel(notificationCfgInfo, notificationChannel);
            }
        }
        return notificationCfgInfo;
    }

    /**
     * Returns false when the query fails.
     */
    public final boolean getChannelFlag(String str, String str2) {
        return ((Boolean) queryChannels("packageName = ?  AND channelid = ? ", new String[]{str, str2}, Boolean.FALSE, new ResultMapper(7))).booleanValue();
    }

    /**
     * Each non-null Bundle in the caller's list has "state" overwritten, and the whole list is
     * sent in one provider call.
     */
    public final void setNotificationStates(ArrayList arrayList, boolean z) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Bundle bundle = (Bundle) it.next();
            if (bundle != null) {
                bundle.putBoolean("state", z);
            }
        }
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("state", arrayList);
        callProvider(this.context, badgeUri, "callSetNotificationState", bundle2);
    }

    /**
     * The single entry carries no className.
     */
    public final void setNotificationState(int i, String str, boolean z) {
        ArrayList arrayList = new ArrayList(1);
        Bundle bundle = new Bundle();
        bundle.putString("packageName", str);
        bundle.putInt("userId", i);
        arrayList.add(bundle);
        setNotificationStates(arrayList, z);
    }

    /**
     * Updates only the row matching the package name and channel id. If no such row exists nothing
     * is written, and errors are only logged.
     */
    public final void updateChannelCfg(NotificationCfgInfo notificationCfgInfo) {
        if (notificationCfgInfo == null) {
            HwLog2.warnLog("NotificationDBAdapter", "cfgInfo is null!");
            return;
        }
        try {
            ContentValues channelContentValues = notificationCfgInfo.toChannelContentValues(null);
            String[] strArr = new String[2];
            strArr[0] = notificationCfgInfo.packageName;
            strArr[1] = notificationCfgInfo.channelId;
            HwLog2.infoMaskedLazy("NotificationDBAdapter", new DeferredTraceMessage(2, notificationCfgInfo, channelContentValues));
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            contentResolver.update(NotificationUris.cfgUri, channelContentValues, "packageName = ?  AND channelid = ? ", strArr);
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationDBAdapter", "SQLException");
        } catch (Exception e2) {
            HwLog2.errorLog("NotificationDBAdapter", "AFW or AVATAR error no Content Provider ");
        }
    }

    /**
     * With z set, the badge flag goes to the notification manager through reflection; otherwise it
     * goes to the launcher provider. Failures are only logged.
     */
    public final void setIconBadge(LauncherAppInfo launcherAppInfo, boolean z) {
        if (z) {
            if (launcherAppInfo != null) {
                NotificationBackend notificationBackend = this.backend;
                String packageName = launcherAppInfo.packageName;
                int uid = launcherAppInfo.uid;
                boolean checked = launcherAppInfo.checked;
                try {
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
            if (launcherAppInfo.getActivityName() != null) {
                bundle.putString("className", launcherAppInfo.getActivityName());
            }
            // The userId is derived from the uid. For example, uid 1010123 belongs to user 10,
            // since each user spans 100000 uids.
            bundle.putInt("userId", UserHandleEx.getUserId(launcherAppInfo.getUid()));
            bundle.putBoolean("state", launcherAppInfo.isChecked());
            callProvider(this.context, badgeUri, "callSetUnreadState", bundle);
        }
    }

    /**
     * The holder class creates the singleton on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    public static final class InstanceHolder {
        public static final NotificationDbAdapter INSTANCE = new NotificationDbAdapter();
    }
}
