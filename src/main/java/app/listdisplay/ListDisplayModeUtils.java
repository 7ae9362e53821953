/*
 * Caches the device's launcher activities to answer whether a package owns one, and toggles a menu
 * item between showing and hiding system apps. The static initializer creates a listener instance,
 * runs the first query and registers the listener with AppInfoHelper. After that, each package
 * install or removal launches IntentsUpdateCoroutine to replace the cached list. Reads in
 * isLauncherPackage and writes in that coroutine both synchronize on LOCK.
 */
package app.listdisplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.DeadSystemRuntimeException;
import android.view.MenuItem;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.systemmanager.R;

import appinfo.AppChangeObserver;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.hsm.SmartHelper;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.GlobalScope;

public final class ListDisplayModeUtils extends AppChangeObserver.AppChangeListener {
    public static final Object LOCK;
    public static List<? extends ResolveInfo> launcherIntents;

    static {
        // LOCK and launcherIntents are set before the listener is registered, so no change
        // callback can start a coroutine that synchronizes on a still-null LOCK.
        ListDisplayModeUtils listener = new ListDisplayModeUtils();
        LOCK = new Object();
        launcherIntents = queryLauncherIntents();
        // 监听应用安装事件，以及时更新intents信息
        AppInfoHelper.getInstance().addAppChangeListener(listener);
    }

    /**
     * 判断给定的包名是否为Launcher应用。
     *
     * @param packageName 待判断的应用包名
     * @return 是否为Launcher应用
     */
    public static final boolean isLauncherPackage(String packageName) {
        boolean anyResult;
        synchronized (LOCK) {
            final class LauncherPackageMatcher extends Lambda implements Function1 {
                LauncherPackageMatcher() {
                    super(1);
                }

                @Override
                public final Object invoke(Object element) {
                    ResolveInfo info = (ResolveInfo) element;
                    Intrinsics.checkNotNullParameter(info, "info");
                    return Intrinsics.areEqual(info.activityInfo.packageName, packageName);
                }
            }
            Function1 lambda = new LauncherPackageMatcher();
            boolean result = false;
            // Linear scan that stops at the first ResolveInfo whose activityInfo.packageName
            // equals packageName; a null cache from a failed query, or no match, yields false.
            // Example: with entries for packages A and B, asking for B returns true after two
            // comparisons.
            List<? extends ResolveInfo> iterable = launcherIntents;
            if (iterable != null) {
                Iterator it = iterable.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object item = it.next();
                    if ((Boolean) lambda.invoke(item)) {
                        result = true;
                        break;
                    }
                }
            }
            anyResult = result;
        }
        return anyResult;
    }

    /**
     * Asks the package manager for activities handling MAIN with category LAUNCHER, using the
     * fixed flag value 786944 and the last argument 0. It returns null when the system server has
     * died, and isLauncherPackage treats null as no launchers.
     */
    public static List queryLauncherIntents() {
        List list;
        list = null;
        try {
            Context context = SystemUtils.getAppContext();
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            list = PackageManagerEx.queryIntentActivitiesAsUser(pm, intent, 786944, 0);
        } catch (DeadSystemRuntimeException e) {
            HwLog2.warnLog("ListDisplayModeUtils", "error when query intents");
        }
        return list;
    }

    /**
     * 切换系统应用显示状态。
     *
     * @param menuItem 切换项的 MenuItem
     * @param callback 切换后的操作回调
     *
     * @return 是否切换为显示系统应用
     */
    public static final boolean toggleSystemProgramVisibility(MenuItem menuItem, SystemProgramCallback callback) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        Context context = SystemUtils.appContext;
        boolean title = true;
        // The title doubles as the state. When it equals the hidden_system_program string, the
        // item flips to show_system_program and reports true; otherwise it flips back and reports
        // false, so successive calls alternate. A null callback only skips the notification.
        if (Intrinsics.areEqual(menuItem.getTitle(), context.getResources().getString(R.string.hidden_system_program))) {
            menuItem.setTitle(R.string.show_system_program);
            if (callback != null) {
                callback.onChecked(true);
            }
        } else {
            menuItem.setTitle(R.string.hidden_system_program);
            if (callback != null) {
                callback.onChecked(false);
            }

            title = false;
        }
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPackageAdded(String packageName) {
        // Each add or remove triggers a full re-query instead of an incremental edit; packageName
        // is not used.
        SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new IntentsUpdateCoroutine(null), 3);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPackageRemoved(String packageName) {
        SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new IntentsUpdateCoroutine(null), 3);
    }
}
