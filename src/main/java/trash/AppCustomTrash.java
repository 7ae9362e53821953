package trash;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.PackageManagerEx;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.HwLog2;
import app.trash2.PackageDeleteObserver;
import appinfo.AppInfo2;

/**
 * An installed app listed by the app managers (large, system, uninstalled-leftover pages): its
 * type is the page's trash type and its size the app's storage. Deleting it uninstalls the app.
 */
public final class AppCustomTrash extends PackageTrash {
    private static final long serialVersionUID = 8262440953512880331L;

    public long type;
    public long size;

    public AppCustomTrash() {
    }

    public AppCustomTrash(AppInfo2 appInfo, long type, long size) {
        this.packageName = appInfo.packageName;
        this.label = appInfo.getLabel();
        this.type = type;
        this.size = size;
    }

    @Override
    public long getType() {
        return type;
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
        boolean[] result = new boolean[1];
        CountDownLatch latch = new CountDownLatch(1);
        try {
            PackageManagerEx.deletePackage(context.getPackageManager(), packageName,
                    new PackageDeleteObserver(result, latch), 0);
            latch.await(30L, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            HwLog2.errorLog("AppCustomTrash", "delete package failed: " + e.getClass().getSimpleName());
            return false;
        } catch (InterruptedException e) {
            HwLog2.errorLog("AppCustomTrash", "thread wait error");
            return false;
        }
        if (result[0]) {
            markDeleted();
        }
        return result[0];
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        type = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(type);
        out.writeLong(size);
    }
}
