package app.hideicon;

import app.hide.AppHideManager;
import hideapp.bean.AppInfo;

/**
 * Removes a single app from AppHideManager, keyed by its package name.
 */
public final class ApkCacheUpdateTask implements Runnable
{
    public final AppInfo apkInfo;

    public ApkCacheUpdateTask(AppInfo apkInfo)
    {
        this.apkInfo = apkInfo;
    }


    @Override
    public void run() {
        AppHideManager.Holder.INSTANCE.removeApp(apkInfo.getPackageName());
    }
}
