/*
 * Fetches an installed package's icon and shows it in an ImageView without blocking the caller.
 * Each show call builds an IconFetchCoroutine for the package and user, and an IconShowCoroutine
 * for the view. It hands both to FetchAndShowBlock; the show job takes a Drawable, the type the
 * fetch job yields. The block is launched in GlobalScope, which no screen's lifecycle cancels.
 * getBadgedIcon is the shared lookup that the fetch step calls.
 */
package app.icon2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import app.coroutine.FetchAndShowBlock;
import app.hsm.SmartHelper;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.GlobalScope;

public final class IconLoader {
  public final BaseDetectTask iconLoader = new BaseDetectTask();
  /**
   * The same loader under the names other callers read.
   */
  public final BaseDetectTask detectTask = iconLoader;
  public final BaseDetectTask loader = iconLoader;

  /**
   * Static so that the coroutine can call it; getClass on the loader throws NullPointerException
   * when it is null. Example: an unknown package gives null for any user. A known package with
   * user 0 returns its icon unchanged, and with user 10 returns the PackageManager's badged copy.
   */
  public static final Drawable getBadgedIcon(IconLoader paramIconLoader, String paramString, int paramInt) {
    paramIconLoader.getClass();
    AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(paramString);
    Drawable drawable;
    if (appInfo != null) {
      drawable = appInfo.getIcon();
    } else {
      drawable = null;
    }
    // Icons of other users get the profile badge
    return paramInt != 0 && drawable != null
        ? SystemUtils.getAppContext().getPackageManager().getUserBadgedIcon(drawable, UserHandleEx.getUserHandle(paramInt)) : drawable;
  }

  public final void showPackageIcon(ImageView imageView, String mPkg) {
    // User 0 means these calls never badge the icon.
    IconFetchCoroutine fetchJob = new IconFetchCoroutine(this, mPkg, 0, null);
    IconShowCoroutine configJob = new IconShowCoroutine(this, imageView, null);
    SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new FetchAndShowBlock((Function1) fetchJob, (Function2) configJob, null), 3);
  }

  /**
   * showPackageIcon under the names the adapters call.
   */
  public final void loadIcon(ImageView imageView, String pkgName) {
    showPackageIcon(imageView, pkgName);
  }

  public final void load(ImageView imageView, String pkgName) {
    showPackageIcon(imageView, pkgName);
  }

  public final void loadAppIcon(ImageView imageView, String pkgName) {
    showPackageIcon(imageView, pkgName);
  }

  /**
   * showPackageIconForUser for any ImageView.
   */
  public final void loadIcon(int userId, ImageView imageView, String pkgName) {
    // Same flow as showPackageIcon but with a real userId, so a non-zero user gets the badged
    // icon.
    IconFetchCoroutine fetchJob = new IconFetchCoroutine(this, pkgName, userId, null);
    IconShowCoroutine configJob = new IconShowCoroutine(this, imageView, null);
    SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new FetchAndShowBlock(fetchJob, (Function2) configJob, null), 3);
  }

  public final void showPackageIconForUser(int userId, HwImageView imageView, String pkgName) {
      IconFetchCoroutine fetchJob = new IconFetchCoroutine(this, pkgName, userId, null);
      IconShowCoroutine configJob = new IconShowCoroutine(this, imageView, null);
      SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new FetchAndShowBlock(fetchJob, (Function2) configJob, null), 3);
  }
}
