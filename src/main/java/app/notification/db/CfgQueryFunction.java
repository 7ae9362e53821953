/*
 * Packs four unrelated Function bodies into one class, chosen by kind, with arg holding each
 * body's collaborator. Kind 0 turns a cursor of notification config rows into a map from channel
 * id to NotificationCfgInfo, and it deletes duplicate rows through the adapter in arg. Kind 1
 * answers whether an app's notifications are allowed, caching the forbidden flag per package in
 * the map in arg. Kind 2 wraps another Function and forces true for the telecom package when
 * device capability is limited. Any other kind forwards to
 * ConfigDataProcessor.resolvePathIdAndLevel.
 */
package app.notification.db;

import android.database.Cursor;
import android.text.TextUtils;

import app.applist.NotificationHelper;
import app.log.HwLog2;
import app.notification2.NotificationCfgInfo;
import app.notification2.NotificationUris;

import com.hihonor.securitycenter.antivirus.AppControlListEntity;
import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;

import device.capability.DeviceCapabilityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import appinfo.AppInfo2;

public final class CfgQueryFunction implements Function {
    public final int kind;
    public final Object arg;

    public CfgQueryFunction(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                NotificationDbAdapter notificationDbAdapter = (NotificationDbAdapter) this.arg;
                Cursor cursor = (Cursor) input;
                // getClass() throws NullPointerException when arg is null, before the cursor is
                // read.
                notificationDbAdapter.getClass();
                if (cursor == null) {
                    HwLog2.warnLog("NotificationDBAdapter", "cursor is null");
                    return new HashMap(0);
                }
                int count = cursor.getCount();
                // The row count is only a capacity hint, since skipped and duplicate rows leave
                // fewer entries. Example: rows (id 1, "a"), (id 2, "a") and (id 3, empty) yield
                // {"a": row 1}, delete row 2 and log row 3.
                HashMap hashMap = new HashMap(count);
                while (cursor.moveToNext()) {
                    NotificationCfgInfo notificationCfgInfo = new NotificationCfgInfo();
                    notificationCfgInfo.fromCursor(cursor);
                    String channelId = notificationCfgInfo.channelId;
                    if (TextUtils.isEmpty(channelId)) {
                        HwLog2.infoLog("NotificationDBAdapter", "constructCfgInfoMap: channelId is empty");
                    } else {
                        // A second row for the same channel is a duplicate and gets removed
                        if (hashMap.containsKey(channelId)) {
                            // The first row read for a channel wins, and only this later row's _id
                            // is deleted.
                            notificationDbAdapter.deleteRows(NotificationUris.cfgUri, "_id = ? ", new String[]{String.valueOf(notificationCfgInfo.id)});
                        } else {
                            hashMap.put(channelId, notificationCfgInfo);
                        }
                    }
                }
                return hashMap;
            case 1:
                Map map = (Map) this.arg;
                AppInfo2 appInfo = (AppInfo2) input;
                // The cache is keyed by package name alone, so the uid of the first AppInfo2 seen
                // for a package decides the cached value.
                if (!map.containsKey(appInfo.packageName)) {
                    String pkg = appInfo.packageName;
                    map.put(pkg, Boolean.valueOf(NotificationHelper.isNotificationForbidden(appInfo.uid, pkg)));
                }
                // true ^ flag negates the cached forbidden flag, so a forbidden package returns
                // false and an allowed one returns true.
                return Boolean.valueOf(true ^ ((Boolean) map.get(appInfo.packageName)).booleanValue());
            case 2:
                Function function = (Function) this.arg;
                AppInfo2 candidate = (AppInfo2) input;
                if ("com.android.server.telecom".equals(candidate.packageName) && DeviceCapabilityUtils.isCapabilityLimited()) {
                    return Boolean.TRUE;
                }
                return (Boolean) function.apply(candidate);
            default:
                return ConfigDataProcessor.resolvePathIdAndLevel((ConfigDataProcessor) this.arg, (AppControlListEntity) input);
        }
    }
}
