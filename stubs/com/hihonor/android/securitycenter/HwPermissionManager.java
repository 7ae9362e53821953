/*
 * Stand-in for com.hihonor.android.securitycenter.HwPermissionManager (the client of the vendor's
 * system permission service, which keeps the vendor's own permission records). That service is not
 * here: the privacy package list comes from PackageManager, other queries find no record (an empty
 * bundle), and records and auth results sent to it are accepted and dropped.
 */
package com.hihonor.android.securitycenter;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.UserHandle;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class HwPermissionManager {
    private static final HwPermissionManager INSTANCE = new HwPermissionManager();

    public static HwPermissionManager getInstance() {
        return INSTANCE;
    }

    public Bundle getHwPermissionInfo(String packageName, int userId, BigInteger permissionType, Bundle params) {
        Bundle result = new Bundle();
        if (params != null && "getPrivacyPackageInfoList".equals(params.getString("name_key"))) {
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                int flags = params.getInt("app_option_flags_key", 0);
                int user = userId < 0 ? UserHandle.myUserId() : userId;
                List<PackageInfo> packages = app.getPackageManager().getInstalledPackagesAsUser(flags, user);
                result.putParcelableArrayList("privacy_package_info_key",
                        packages == null ? new ArrayList<>() : new ArrayList<>(packages));
            }
        }
        return result;
    }

    public void setHwPermissionInfo(int userId, Bundle info) {
    }

    public void removeHwPermissionInfo(String packageName, int userId) {
    }

    public void setUserAuthResult(int uid, int selection, long permissionType) {
    }

    public String getSmsAuthPackageName() {
        return null;
    }
}
