/*
 * Represents one app's cache as a single trash entry of type 1 whose size is the cacheSize given
 * at construction. delete asks the package manager to clear the app's cache files and blocks on a
 * one-count latch. The ExDataClearObserver callback first runs scanRemainderCache, which queries
 * storage stats for the package and records any remaining cache bytes in TrashSizeContainer, then
 * releases the latch.
 */
package app.trash2;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash.TrashSizeContainer;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.cyvemex.wifiap.StartLogSupplier;

import appinfo.AppInfo2;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AppCacheTrash extends Trash.BaseTrash implements CacheItem {
    private static final long serialVersionUID = -4079747567460513553L;
    public long cacheSize;
    /**
     * May be null; package name and label then read as empty strings.
     */
    public AppInfo2 entry;

    public AppCacheTrash(AppInfo2 appInfo, long size) {
        entry = appInfo;
        cacheSize = size;
        // Entries built with an app start selected.
        selected = true;
    }

    public AppCacheTrash() {
    }

    @Override
    public final String getPath() {
        return getPackageName();
    }

    @Override
    public final long getType() {
        return 1L;
    }

    @Override
    public final String getName() {
        return getLabel();
    }

    @Override
    public final String getPackageName() {
        String packageName;
        AppInfo2 appInfo = entry;
        if (appInfo == null) {
            packageName = "";
        }
        else packageName = appInfo.packageName;
        return packageName;
    }

    @Override
    public final String getLabel() {
        String strC;
        AppInfo2 appInfo = entry;
        if (appInfo == null) {
            strC = "";
        }
        else strC = appInfo.getLabel();
        return strC;
    }

    /**
     * Neither field is read or written, so an instance made by the no-arg constructor has entry
     * null and cacheSize 0.
     */
    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) {
    }

    @Override
    public final boolean delete(@NonNull Context context) {
        String packageName = getPackageName();
        StringBuilder sb = new StringBuilder();
        sb.append("begin to delete app cache trash, pkg:");
        sb.append(packageName);
        sb.append(",type:1");

        HwLog2.infoMasked("HwAppCacheTrash", sb.toString());

        boolean result = true;
        // The entry is marked deleted before the package name check, so an empty name returns
        // false but still leaves deleted set.
        deleted = true;
        if (TextUtils.isEmpty(packageName)) return false;

        PackageManager packageManager = context.getPackageManager();
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // The observer rescans leftover cache before counting down, so the wait below also covers
        // that rescan.
        PackageManagerEx.deleteApplicationCacheFiles(packageManager, packageName, new ExDataClearObserver(this, countDownLatch));
        try {
            // The boolean from await is not checked: after 10 seconds without a callback the
            // method goes on and returns true; only an interrupt yields false.
            countDownLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException unused) {
            HwLog2.errorLog("HwAppCacheTrash", "thread wait error");
            result = false;
        }
        return result;
    }

    @Override
    public final long getSize() {
        return cacheSize;
    }

    @Override
    public final boolean isGroupable() {
        return true;
    }

    public static void scanRemainderCache(AppCacheTrash trash) {
        ApplicationInfo applicationInfo = null;
        try {
            // MATCH_UNINSTALLED_PACKAGES lets the lookup include a package whose data remains
            // after uninstall; an unknown name is logged and ends the scan.
            applicationInfo = SystemUtils.getAppContext().getPackageManager().getApplicationInfo(trash.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException unused) {
            HwLog2.errorLog("HwAppCacheTrash", "scan remainder cache but package name not found!");
        }
        if (applicationInfo == null) {
            HwLog2.warnLog("HwAppCacheTrash", "scan remainder cache but package info is null");
            return;
        }
        StorageStatsManager storageStatsManager = SystemUtils.getAppContext().getSystemService(StorageStatsManager.class);
        if (storageStatsManager == null) {
            HwLog2.warnLog("HwAppCacheTrash", "scan remainder cache but storage manager is null");
            return;
        }
        // Stats are queried for the user of the app context, resolved through the user manager.
        UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx(SystemUtils.getAppContext().getSystemService(UserManager.class),
                ContextEx.getUserId(SystemUtils.getAppContext()));
        try {
            StorageStats storageStatsQueryStatsForPackage = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, trash.getPackageName(), UserHandleEx.getUserHandle(userInfoEx.getUserInfoId()));
            long cacheBytes = storageStatsQueryStatsForPackage.getCacheBytes();
            // Only a positive remainder is recorded, keyed by package name; zero leaves the
            // container unchanged.
            if (cacheBytes > 0) {
                HwLog2.infoMaskedLazy("HwAppCacheTrash", new StartLogSupplier(1, cacheBytes, trash));
                TrashSizeContainer.getInstance().putTrashSize(trash.getPackageName(), cacheBytes);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            HwLog2.errorLog("HwAppCacheTrash", "query storage state but package name not found!");
        } catch (IOException unused) {
            HwLog2.errorLog("HwAppCacheTrash", "query storage state but io exception!");
        }
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) {
    }
}
