/*
 * Named thread that syncs app-lock status through LoadPackageHelper using the given context. Call
 * start so the sync runs off the caller's thread.
 */
package app.applock2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.applock.datacenter.LoadPackageHelper;

/**
 * 加载监控列表的线程
 *
 */
public final class LoadingMonitorThread extends Thread {

    public Context context;

    public LoadingMonitorThread(@NonNull Context context) {
        super("applock_LoadingMonitorListThread");
        this.context = context;
    }

    @Override
    public final void run() {
        LoadPackageHelper.syncLockStatus(context);
    }
}
