package app.trash2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bellaro.PackageCleaner;
import app.log.HwLog2;
import appinfo.AppInfo2;

/**
 * The data one app keeps (type 2048): the bytes its app group shows (cacheBytes) and, where
 * known, its data and external-storage bytes, which make its size. The one in an app's group holds
 * the data a clear frees (cacheBytes its cache) and the app's whole size, code included, as
 * totalSize, which the group counts. Deleting it clears the app's user data, which an
 * app that must keep its data (it does not allow clearing it) or a system app refuses.
 */
public final class ApkInfo extends Trash.BaseTrash implements CacheItem {
    private static final long serialVersionUID = 6150724187390466215L;

    public AppInfo2 appInfo;
    public String packageName = "";
    public String label = "";
    public long cacheBytes;
    public long dataBytes;
    public long externalBytes;
    public long totalSize;
    public boolean keepData;

    public ApkInfo() {
    }

    public ApkInfo(AppInfo2 appInfo, long cacheBytes, long dataBytes, long externalBytes) {
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
        this.label = appInfo.getLabel();
        this.cacheBytes = cacheBytes;
        this.dataBytes = dataBytes;
        this.externalBytes = externalBytes;
        this.totalSize = cacheBytes + dataBytes + externalBytes;
        this.keepData = (appInfo.flags & ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA) == 0;
    }

    @Override
    public long getType() {
        return 2048L;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public String getPath() {
        return getPackageName();
    }

    /** What its delete clears; its app group counts totalSize. */
    @Override
    public long getSize() {
        return cacheBytes + dataBytes + externalBytes;
    }

    /** App data is never suggested for cleaning: the user picks it. */
    @Override
    public boolean isGroupable() {
        return false;
    }

    public boolean keepsData() {
        return keepData;
    }

    public boolean canClean() {
        return !keepData && (appInfo == null || !appInfo.isSystemApp());
    }

    private boolean isSystemPackage(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clears the app's user data and waits up to 10 s for the end; false when the app keeps its
     * data or the clear can't be started.
     */
    @Override
    public boolean delete(@NonNull Context context) {
        if (TextUtils.isEmpty(packageName) || !canClean() || (appInfo == null && isSystemPackage(context))) {
            HwLog2.warnLog("HwApkDataTrash", "app data can not be cleaned");
            return false;
        }
        Method clearUserData = (Method) PackageCleaner.clearUserDataMethod.getValue();
        if (clearUserData == null) {
            HwLog2.errorLog("HwApkDataTrash", "no clear user data method");
            return false;
        }
        CountDownLatch latch = new CountDownLatch(1);
        try {
            Object started = clearUserData.invoke(null, packageName, new DataClearObserver(latch));
            if (Boolean.FALSE.equals(started)) {
                return false;
            }
            latch.await(10L, TimeUnit.SECONDS);
        } catch (ReflectiveOperationException | RuntimeException e) {
            HwLog2.errorLog("HwApkDataTrash", "clear user data failed: " + e.getClass().getSimpleName());
            return false;
        } catch (InterruptedException e) {
            HwLog2.errorLog("HwApkDataTrash", "thread wait error");
            return false;
        }
        markDeleted();
        return true;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.packageName = (String) in.readObject();
        this.label = (String) in.readObject();
        this.cacheBytes = in.readLong();
        this.dataBytes = in.readLong();
        this.externalBytes = in.readLong();
        this.totalSize = in.readLong();
        this.keepData = in.readBoolean();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(this.packageName);
        out.writeObject(this.label);
        out.writeLong(this.cacheBytes);
        out.writeLong(this.dataBytes);
        out.writeLong(this.externalBytes);
        out.writeLong(this.totalSize);
        out.writeBoolean(this.keepData);
    }
}
