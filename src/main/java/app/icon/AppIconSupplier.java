/*
 * Produces the icon for the SimpleAppInfo held by an AppIconFetcher. It looks up the package
 * through AppInfoHelper with the uninstalled-packages flag and returns that app's icon for the
 * model's user. When the lookup yields null, it returns AppInfoHelper's default icon instead.
 */
package app.icon;

import android.content.pm.PackageManager;

import com.hihonor.securitycenter.privacy.utils.appiconutil.AppIconGlideModule;

import java.util.function.Supplier;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

public final class AppIconSupplier implements Supplier<Object> {

    public final AppIconGlideModule.AppIconFetcher loaderInfo;

    public AppIconSupplier(AppIconGlideModule.AppIconFetcher loaderInfo) {
        this.loaderInfo = loaderInfo;
    }

    @Override
    public Object get() {
        // The model is read on each get call, not captured in the constructor.
        SimpleAppInfo info = this.loaderInfo.model;
        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(
                PackageManager.MATCH_UNINSTALLED_PACKAGES, info.packageName);
        return appInfo != null
                ? appInfo.getIconForUser(info.userId)
                : AppInfoHelper.getInstance().getDefaultIcon();
    }
}
