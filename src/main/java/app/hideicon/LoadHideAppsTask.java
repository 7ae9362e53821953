/*
 * Loads the hidden apps on the task executor and posts them back to the fragment's main handler.
 * It reads every row from the app provider into AppInfo2 beans. Each bean then goes through an
 * ActionDispatcher built with the shared manager and the initially empty hiddenBeans list. If the
 * manager's stored package list has a different size, a resync task is queued.
 */
package app.hideicon;

import android.database.Cursor;
import android.database.SQLException;

import app.context2.SystemUtils;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchTask;
import app.hide.AppHideManager;
import app.hide.AppListGetTask;
import app.hide.HideAppTaskRunner;
import app.log2.Logger2;
import apkinfo.ApkInfoUtils;
import apkinfo.ApkSqliteHelper;
import app.hideapp.bean.AppInfo2;

import java.util.ArrayList;

public final class LoadHideAppsTask implements Runnable
{
    public final HideAppFragment fragment;

    public LoadHideAppsTask(HideAppFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        AppHideManager manager = AppHideManager.Holder.INSTANCE;
        ArrayList hiddenBeans = new ArrayList<>();
        Logger2.logInfo("ApkInfoProvider", "getAllHideApk");
        // Queries all rows, with no projection or selection.
        Cursor cursor = SystemUtils.appContext.getContentResolver().query(ApkSqliteHelper.CONTENT_URI,
            null, null, null);
        ArrayList<AppInfo2> allBeans;
        try {
            // A null or empty cursor yields an empty list rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                allBeans = new ArrayList<>();
                do {
                    AppInfo2 bean = ApkInfoUtils.cursorToApkInfo(cursor);
                    Logger2.logDebug("ApkInfoProvider",
                        "getAllApkWithoutShortcutAndCotaApk =" + bean.getPackageName());
                    allBeans.add(bean);
                } while (cursor.moveToNext());
            } else {
                allBeans = new ArrayList<>();
            }
        } finally {
            // Close failures are logged, not rethrown, so the load still continues.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    Logger2.logError("ApkInfoProvider", "closeCursor error");
                } catch (Exception e) {
                    Logger2.logError("ApkInfoProvider", "closeCursor Exception");
                }
            }
        }
        allBeans.forEach(new ActionDispatcher(2, manager, hiddenBeans));
        ArrayList<String> hiddenPackages = manager.getHideAppList();
        // Resync the stored list when it differs from the loaded beans
        if (hiddenPackages.size() != hiddenBeans.size()) {
            HideAppTaskRunner runner = HideAppTaskRunner.getInstance();
            runner.executor.execute(new AppListGetTask(runner.context, hiddenPackages, 1));
        }
        // The collected beans reach the UI step on the main thread, together with this task and so
        // with its fragment.
        fragment.mainHandler.post(new DispatchTask(3, this, hiddenBeans));
    }
}
