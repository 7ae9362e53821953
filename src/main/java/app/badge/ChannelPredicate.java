/*
 * A Predicate whose test is chosen by kind, with first and second as its inputs. Kind 0 takes a
 * LoadAppsTask and a NotificationBackend and matches a LauncherAppInfo whose notifications are
 * off, but only with the combine switch on and the task not showing all apps. LoadAppsTask passes
 * it to removeIf, so matches are dropped. Any other kind takes a Map and a Function and matches an
 * AppInfo2 that AppListManager filters or the Function maps to true.
 */
package app.badge;

import app.applist.AppListManager;
import appinfo.AppInfo2;
import app.notification2.LauncherAppInfo;
import app.notification2.NotificationBackend;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ChannelPredicate implements Predicate {
    public final int kind;

    public final Object first;

    public final Object second;

    public ChannelPredicate(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object item) {
        switch (kind) {
            case 0: {
                IconBadgeFragment.LoadAppsTask task = (IconBadgeFragment.LoadAppsTask) first;
                NotificationBackend notificationBackend = (NotificationBackend) second;
                LauncherAppInfo appCfg = (LauncherAppInfo) item;
                // With the combined switch, apps whose notifications are off are hidden from the badge list.
                if (!task.showAllApps && IconBadgeFragment.FEATURE_COMBINE_SWITCH) {
                    String packageName = appCfg.packageName;
                    if (!notificationBackend.areNotificationsEnabled(appCfg.uid, packageName)) {
                        return true;
                    }
                }
                return false;
            }

            default:
                AppInfo2 appCfg = (AppInfo2) item;
                // Returns false only when both checks fail; either one being true gives true.
                if (!AppListManager.isAppFiltered(appCfg, (Map) first) && !((boolean) ((Function) second).apply(appCfg))) {
                    return false;
                }
                return true;
        }
    }
}
