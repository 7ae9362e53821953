/*
 * Turns one unused app into a trash entry that can be uninstalled. The constructor copies the
 * package name and label out of the AppInfo2, getSize reports the size passed in, and delete
 * uninstalls the package through PackageManagerEx, blocking the calling thread on a latch. Only a
 * reported success marks the entry deleted. writeExternal does not write appInfo, so readExternal
 * leaves it unset.
 */
package app.trash2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.PackageManagerEx;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.HwLog2;
import appinfo.AppInfo2;

/**
 * An app not used for a long time (type 2): its size is the app's storage, and deleting it
 * uninstalls the app (PackageDeleteObserver reports the end). Among unused apps the higher
 * priority is listed first.
 */
public final class UnusedAppInfo extends Trash.BaseTrash implements CacheItem {
    private static final long serialVersionUID = 2591844716263512017L;

    public AppInfo2 appInfo;
    public String packageName = "";
    public String label = "";
    public long size;
    /**
     * The scan fills this with the days the app went unused (getDayNotUsed).
     */
    public int priority;

    public UnusedAppInfo() {
    }

    public UnusedAppInfo(AppInfo2 appInfo, long size, int priority) {
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
        this.label = appInfo.getLabel();
        this.size = size;
        this.priority = priority;
    }

    @Override
    public long getType() {
        return 2L;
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
    public long getSize() {
        return size;
    }

    /** Uninstalling is never suggested: the user picks the apps. */
    @Override
    public boolean isGroupable() {
        return false;
    }

    /** Uninstalls the app and waits up to 30 s for the end. */
    @Override
    public boolean delete(@NonNull Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A one-element array handed to PackageDeleteObserver so it can write the outcome back. It
        // starts false, so delete reports failure if nothing sets it before the wait ends.
        boolean[] result = new boolean[1];
        CountDownLatch latch = new CountDownLatch(1);
        HwLog2.infoMasked("HwUnusedAppTrash", "Start delete unused app, pkg:" + packageName);
        try {
            PackageManagerEx.deletePackage(context.getPackageManager(), packageName,
                    new PackageDeleteObserver(result, latch), 0);
            // The boolean from await is ignored. After a timeout the method goes on and decides by
            // result[0] alone.
            latch.await(30L, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            HwLog2.errorLog("HwUnusedAppTrash", "delete package failed: " + e.getClass().getSimpleName());
            return false;
        } catch (InterruptedException e) {
            HwLog2.errorLog("HwUnusedAppTrash", "thread wait error");
            return false;
        }
        if (result[0]) {
            markDeleted();
        }
        return result[0];
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads the fields in exactly the order writeExternal writes them, after the base fields.
        // Changing one side without the other breaks saved entries.
        super.readExternal(in);
        this.packageName = (String) in.readObject();
        this.label = (String) in.readObject();
        this.size = in.readLong();
        this.priority = in.readInt();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(packageName);
        out.writeObject(label);
        out.writeLong(size);
        out.writeInt(priority);
    }
}
