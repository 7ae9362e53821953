/*
 * Stand-in for com.hihonor.android.securitycenter.HwPermissionManager (the client of the vendor's
 * system permission service, which keeps the vendor's own permission records). That service is not
 * here, so this keeps in memory, per user, what the app sends it: each package's record (its
 * permission code, the refused part of it, its uid), the permission preferences and the one-time
 * permission control info, and answers the app's queries from them. The privacy package list comes
 * from PackageManager. Records nothing reads back (recommendations, SMS block data) are dropped.
 * The system's SMS path, which sets the package whose SMS waits for the user's consent, is not here:
 * its caller sets it (setSmsAuthPackageName). Taking the user's result answers the waiting message,
 * so nothing waits after it; the last result the user gave is kept.
 */
package com.hihonor.android.securitycenter;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.UserHandle;

import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HwPermissionManager {
    private static final HwPermissionManager INSTANCE = new HwPermissionManager();

    /** Per user, each package's record. */
    private final Map<Integer, Map<String, DbPermissionItem>> records = new HashMap<>();
    private final Map<String, String> preferences = new HashMap<>();
    private Bundle oneTimeInfo = new Bundle();
    private String smsAuthPackageName;
    /** The selection last given to setUserAuthResult; -1 before any. */
    private int userAuthResult = -1;

    public static HwPermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized Bundle getHwPermissionInfo(String packageName, int userId, BigInteger permissionType, Bundle params) {
        Bundle result = new Bundle();
        String name = params == null ? null : params.getString("name_key");
        if ("getPrivacyPackageInfoList".equals(name)) {
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                int flags = params.getInt("app_option_flags_key", 0);
                int user = userId < 0 ? UserHandle.myUserId() : userId;
                List<PackageInfo> packages = app.getPackageManager().getInstalledPackagesAsUser(flags, user);
                result.putParcelableArrayList("privacy_package_info_key",
                        packages == null ? new ArrayList<>() : new ArrayList<>(packages));
            }
        } else if ("getAllAppPermInfo".equals(name)) {
            ArrayList<DbPermissionItem> items = new ArrayList<>();
            for (DbPermissionItem item : user(userId).values()) {
                items.add(copy(item));
            }
            result.putParcelableArrayList("return_result_key", items);
        } else if ("getHwPermInfo".equals(name)) {
            DbPermissionItem item = user(userId).get(packageName);
            result.putParcelable("return_result_key", item == null ? null : copy(item));
        } else if ("checkHwPerm".equals(name)) {
            // 1 allowed, 2 refused, 0 when the package's code lacks the type or it has no record.
            DbPermissionItem item = user(userId).get(packageName);
            int state = 0;
            if (item != null && permissionType != null && item.getPermissionCode().and(permissionType).equals(permissionType)) {
                state = item.getPermissionCfg().and(permissionType).signum() == 0 ? 1 : 2;
            }
            result.putInt("return_result_key", state);
        } else if ("getPermPreference".equals(name)) {
            result.putString("prefvalue", preferences.get(params.getString("prefkey")));
        } else if ("getOneTimePermissionControlInfo".equals(name)) {
            result.putAll(oneTimeInfo);
        }
        return result;
    }

    public synchronized void setHwPermissionInfo(int userId, Bundle info) {
        String name = info.getString("name_key");
        info.setClassLoader(DbPermissionItem.class.getClassLoader());
        if ("replacePermForAllApp".equals(name)) {
            ArrayList<DbPermissionItem> items = info.getParcelableArrayList("app_list_key");
            for (DbPermissionItem item : items) {
                user(userId).put(item.getPackageName(), copy(item));
            }
        } else if ("replaceHwPermInfo".equals(name)) {
            String packageName = info.getString("packageName");
            user(userId).put(packageName, new DbPermissionItem(packageName, new BigInteger(info.getString("permissionCode_t")),
                    new BigInteger(info.getString("permissionCfg_t")), info.getInt("uid")));
        } else if ("setHwPermission".equals(name)) {
            setOperation(userId, info.getString("packageName"), new BigInteger(info.getString("perm_type_key_t")),
                    info.getInt("operation_key"));
        } else if ("setHwPermissions".equals(name)) {
            BigInteger type = new BigInteger(info.getString("perm_type_key_t"));
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) info.getSerializable("app_map_key")).entrySet()) {
                setOperation(userId, (String) entry.getKey(), type, (Integer) entry.getValue());
            }
        } else if ("setPermPreference".equals(name)) {
            preferences.put(info.getString("prefkey"), info.getString("prefvalue"));
        } else if ("setOneTimePermissionControlInfo".equals(name)) {
            oneTimeInfo = new Bundle(info);
        }
    }

    public synchronized void removeHwPermissionInfo(String packageName, int userId) {
        user(userId).remove(packageName);
    }

    public synchronized void setUserAuthResult(int uid, int selection, long permissionType) {
        userAuthResult = selection;
        smsAuthPackageName = null;
    }

    public synchronized int getUserAuthResult() {
        return userAuthResult;
    }

    public synchronized void setSmsAuthPackageName(String packageName) {
        smsAuthPackageName = packageName;
    }

    public synchronized String getSmsAuthPackageName() {
        return smsAuthPackageName;
    }

    private Map<String, DbPermissionItem> user(int userId) {
        return records.computeIfAbsent(userId < 0 ? UserHandle.myUserId() : userId, id -> new LinkedHashMap<>());
    }

    /** Operation 1 allows the type (in the code, out of the refused part), 2 refuses it; others change nothing. */
    private void setOperation(int userId, String packageName, BigInteger type, int operation) {
        if (operation != 1 && operation != 2) {
            return;
        }
        DbPermissionItem item = user(userId).computeIfAbsent(packageName, DbPermissionItem::new);
        item.setPermissionCode(item.getPermissionCode().or(type));
        item.setPermissionCfg(operation == 1 ? item.getPermissionCfg().andNot(type) : item.getPermissionCfg().or(type));
    }

    private static DbPermissionItem copy(DbPermissionItem item) {
        return new DbPermissionItem(item.getPackageName(), item.getPermissionCode(), item.getPermissionCfg(), item.getUid());
    }
}
