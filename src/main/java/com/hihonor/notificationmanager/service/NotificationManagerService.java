/*
 * Runs a bound service whose binder lets callers turn an app's notifications off or on for the
 * owner user and for cloned and managed profiles. While alive, the service keeps a malicious-app
 * listener registered. Each binder call lists users through getUsersForPackage, resolves the
 * package's uid for each eligible user, and asks NotificationBackend to change that uid's setting,
 * stopping at the first failure.
 */
package com.hihonor.notificationmanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.notification2.NotificationBackend;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.android.os.UserManagerEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationManagerService extends Service {

    public NotificationBinder binder;

    public Context context;
    public static final int defaultFlag = 0;
    public static List getUsersForPackage(String pkgName) {
        // Throws SecurityException unless the caller or this process holds the access permission.
        // This runs before the empty-name check, so a caller without the permission fails even
        // when the name is empty.
        SystemUtils.getAppContext().enforceCallingOrSelfPermission("com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);

        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.errorLog("NotificationManagerService", "pkgName is null");
            return new ArrayList<>(/* initialCapacity= */ 0);
        }
        Object userManager = SystemUtils.getAppContext().getSystemService(Context.USER_SERVICE);
        if (!(userManager instanceof UserManager)) {
            HwLog2.errorLog("NotificationManagerService", "userManager is null");
            return new ArrayList<>(/* initialCapacity= */ 0);
        }
        // Returns every user the UserManager reports; pkgName is only checked for emptiness. A
        // null list becomes an empty one, so callers never receive null.
        List users = UserManagerEx.getUsers((UserManager)userManager);
        if (users == null) {
            users = new ArrayList<>(/* initialCapacity= */ 0);
        }
        return users;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new NotificationBinder();
        }
        return binder;
    }

    public static final class NotificationBinder extends INotificationManagerService.Stub {
        @Override
        public final boolean setMaliciousAppNotification(String pkgName, int flag) {
            HwLog2.infoMaskedLazy("NotificationManagerService", new PackageSizeMessage(pkgName, flag, 0));
            PackageManager packageManager;

            boolean enableRes = true;
            // An empty list means no user can be checked, so the call reports failure without
            // changing any setting.
            List users = NotificationManagerService.getUsersForPackage(pkgName);
            if (users.isEmpty()) {
                return false;
            }

            packageManager = SystemUtils.getAppContext().getPackageManager();
            Iterator<UserInfoEx> iterator = users.iterator();
            while (iterator.hasNext()) {
                UserInfoEx userInfo = iterator.next();
                int userId = userInfo.getUserInfoId();

                /* Only the owner user, cloned profiles and managed profiles are handled. */
                boolean userTypeZero = userId == 0;
                if (!userTypeZero && !userInfo.isClonedProfile() && !userInfo.isManagedProfile()) {
                    HwLog2.infoLog("NotificationManagerService", "pass because of user info");
                    continue;
                }

                try {
                    // Looks the package up in this user's space. A package missing there throws
                    // NameNotFoundException, which also ends the whole call with false.
                    ApplicationInfo applicationInfo =
                            PackageManagerEx.getApplicationInfoAsUser(
                                    packageManager, pkgName, 8192, userId);
                    if (applicationInfo == null) {
                        HwLog2.errorLog("NotificationManagerService", "applicationInfo is null");
                        return false;
                    }
                    int uid = applicationInfo.uid;
                    NotificationBackend notificationMgr = NotificationBackend.getInstance();
                    // Flag 1 disables and flag 2 enables notifications for this uid. Any other
                    // flag sets enableRes to false, so the call returns false at the first
                    // eligible user; for example, flag 3 with the owner user present returns false
                    // without changing any setting.
                    if (flag == 1) {
                        enableRes = notificationMgr.setNotificationsEnabled(uid, pkgName, false);
                    } else if (flag == 2) {
                        enableRes = notificationMgr.setNotificationsEnabled(uid, pkgName, true);
                    } else {
                        HwLog2.infoLog("NotificationManagerService", "do noting");
                        enableRes = false;
                    }
                    // On success the loop moves on to the next user. On failure it returns false
                    // at once, and users handled earlier keep their new setting.
                    if (enableRes) {
                        continue;
                    }
                    HwLog2.errorLog("NotificationManagerService", "setNotificationsEnabledForPackage failed, uid: " + uid);
                    return false;
                } catch (PackageManager.NameNotFoundException e) {
                    HwLog2.errorLog("NotificationManagerService", "Can't find pkg");
                    return false;
                }
            }

            // Reached when every eligible user succeeded, or when no user in the list was the
            // owner, a cloned profile or a managed profile.
            return true;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The listener field is initialized when the object is constructed, before onCreate runs,
        // so it is non-null here; onDestroy unregisters this same instance.
        HsmSecurityProxy.registMaliAppInfoListener(maliAppInfoListener, -1);
    }

    @NonNull
    public final MaliciousAppListener maliAppInfoListener = new MaliciousAppListener(this);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HsmSecurityProxy.unregistMaliAppInfoListener(maliAppInfoListener);
    }
}
