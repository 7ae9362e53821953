/*
 * Builds the rows of the per-app permission list by wrapping each app info from the shared
 * PermissionDataAdapter in an AppInfoWrapItem. loadAppItems builds the whole list at once, and
 * createItem builds the row for one package and uid. Both leave out apps on the runtime permission
 * fix list and apps whose permission count is zero.
 */
package security.permission.factory;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.permission.data.PermissionDataAdapter;
import app.permission.item.AppInfoWrapItem;
import app.permission.item.PermissionItem;
import app.permission.util.PermissionUtils;

import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import java.util.ArrayList;
import java.util.Optional;

public final class ApplicationItemsFactory extends ItemFactory {
    public final Object lock = new Object();

    /**
     * The activity becomes the context for every item created later; the items list starts empty.
     */
    public ApplicationItemsFactory(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
        this.items = new ArrayList<>(10);
    }

    /**
     * Static, so it never touches the items field and returns a new list on each call; an empty
     * app list returns an empty result without asking DeviceApplicationManager for the fix list.
     */
    public static ArrayList<PermissionItem> loadAppItems(Context context) {
        ArrayList<AppInfo> allAppInfos = PermissionDataAdapter.getInstance().getAllAppInfos();
        int size = allAppInfos.size();
        ArrayList<PermissionItem> appItems = new ArrayList<>(size);
        if (!allAppInfos.isEmpty()) {
            // The fix list is fetched once per call and then checked against every app.
            ArrayList<String> runtimePermissionFixAppList = new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
            for (AppInfo appInfo : allAppInfos) {
                if (appInfo == null) {
                    continue;
                }
                AppInfoWrapItem appInfoWrapItem = new AppInfoWrapItem(context, appInfo);
                // Apps on the runtime permission fix list or without permissions are not listed.
                if (!PermissionUtils.isInRuntimePermissionFixList(appInfoWrapItem.getAppInfo().getPkgName(), runtimePermissionFixAppList) && appInfo.getPermissionCount() != 0) {
                    appItems.add(appInfoWrapItem);
                }
            }
        }
        return appItems;
    }

    /**
     * Returns empty in three cases: the package is on the fix list, no app info exists for this
     * uid and package, or the app has zero permissions. The last two cases both log the same
     * error.
     */
    public Optional<PermissionItem> createItem(String pkgName, int uid) {
        if (PermissionUtils.isInRuntimePermissionFixList(pkgName, null)) {
            return Optional.empty();
        }
        AppInfo appInfoByUid = PermissionDataAdapter.getInstance().getAppInfoByUid(uid, pkgName);
        if (appInfoByUid != null && appInfoByUid.getPermissionCount() != 0) {
            return Optional.of(new AppInfoWrapItem(this.context, appInfoByUid));
        }
        HwLog2.errorLog("ApplicationItemsFactory", "createItem pkg is " + pkgName + " app info is null!");
        return Optional.empty();
    }
}
