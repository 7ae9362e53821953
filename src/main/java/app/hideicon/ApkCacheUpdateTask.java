/*
 * When run, asks the shared AppHideManager instance to remove the app whose package name the
 * captured AppInfo2 carries.
 */
package app.hideicon;

import app.hide.AppHideManager;
import app.hideapp.bean.AppInfo2;

public final class ApkCacheUpdateTask implements Runnable
{
    public final AppInfo2 apkInfo;

    public ApkCacheUpdateTask(AppInfo2 apkInfo)
    {
        this.apkInfo = apkInfo;
    }


    @Override
    public void run() {
        AppHideManager.Holder.INSTANCE.removeApp(apkInfo.getPackageName());
    }
}
