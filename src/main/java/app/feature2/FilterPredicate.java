/*
 * A Predicate whose behaviour is fixed at construction by an integer kind; test switches on it and
 * returns one check on the element. Several kinds share a check: 1 to 3 test icon badges, and 9,
 * 11, 19 and 22 test a MaliInfoBean for null. Kinds 10 and 12 test its report source, 13 and 15
 * test a Notification for null, 14 and 16 test its channel, and 21 and 27 test a String for null.
 * ScreenUtilsKt.removeFragmentState uses kind 0.
 */
package app.feature2;

import android.app.Notification;
import android.content.UriMatcher;
import android.text.TextUtils;

import com.hihonor.notificationmanager.db.DBProvider;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.ui.AppBehaviorRiskDialogController;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.secos.SecurityDiagnoseManager;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.MaliciousAppItem;
import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.applist.NotificationHelper;
import app.notify.AppSplashNotification;
import app.permission.model.PermissionGroups;
import app.permission.state.PermissionEntry;
import app.permission.util.PermissionUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliciousAppManager;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

/**
 * One Predicate serving many filters. The kind picks the condition and the type the element is
 * cast to, so an element of another type throws ClassCastException.
 */
public final class FilterPredicate implements Predicate {
  /** Selects which condition {@link #test} checks. */
  public final int kind;

  /**
   * Values 0 to 28 pick a case; any other value, negatives included, reaches the default branch.
   */
  public FilterPredicate(int kind) {
    this.kind = kind;
  }

  @Override
  public final boolean test(Object element) {
    int kind = this.kind;
    // Stays false, so each "? true : fallback" returns just its condition.
    boolean fallback = false;
    switch (kind) {
      case 0:
        // Intrinsics.areEqual is null-safe, so a null key gives false.
        return Intrinsics.areEqual((String)element, "android:fragments");
      case 1:
        {
          AppInfo2 appInfo = (AppInfo2)element;
          UriMatcher uriMatcher = DBProvider.URI_MATCHER;
          String packageName = appInfo.packageName;
          // Keeps apps whose icon badge is not forbidden for that uid and package.
          return !NotificationHelper.isIconBadgeForbidden(appInfo.uid, packageName);
        }
      case 2:
        {
          AppInfo2 appInfo = (AppInfo2)element;
          String packageName = appInfo.packageName;
          return !NotificationHelper.isIconBadgeForbidden(appInfo.uid, packageName);
        }
      case 3:
        {
          AppInfo2 appInfo = (AppInfo2)element;
          String packageName = appInfo.packageName;
          return !NotificationHelper.isIconBadgeForbidden(appInfo.uid, packageName);
        }
      case 4:
        // Keeps apps with a null or empty package name.
        return TextUtils.isEmpty(((AppInfo2)element).packageName);
      case 5:
        return AppBehaviorRiskDialogController.isHighRisk((MaliAppInfo)element);
      case 6:
        // Casting null succeeds, so the null check decides: null gives false and never throws.
        return Objects.nonNull((MaliAppInfo)element);
      case 7:
        return VirusAppsManager.isVirusApp((ScanResultEntity)element);
      case 8:
        return SecurityDiagnoseManager.isRiskBehaviorEntry((ScanResultEntity)element);
      case 9:
        return Objects.nonNull((MaliInfoBean)element);
      case 10:
        return MaliciousAppItem.hasReportSource((MaliInfoBean)element);
      case 11:
        return Objects.nonNull((MaliInfoBean)element);
      case 12:
        return MaliciousAppItem.hasReportSource((MaliInfoBean)element);
      case 13:
        return Objects.nonNull((Notification)element);
      case 14:
        {
          Notification notification = (Notification)element;
          Object lock = AppSplashNotification.LOCK;
          // TextUtils.equals is null-safe, so a notification without a channel id gives false.
          return TextUtils.equals(notification.getChannelId(), "channel_id_of_app_jump_blocking_notify");
        }
      case 15:
        return Objects.nonNull((Notification)element);
      case 16:
        {
          Notification notification = (Notification)element;
          Object lock = AppSplashNotification.LOCK;
          return TextUtils.equals(notification.getChannelId(), "channel_id_of_app_jump_blocking_notify");
        }
      case 17:
        // Kind 17 keeps non-empty lists; a null list throws NullPointerException.
        return !((List)element).isEmpty();
      case 18:
        {
          Map.Entry entry = (Map.Entry)element;
          int[] statusCodes = MaliciousAppManager.RISK_FLAGS;
          Object value = entry.getValue();
          String key = (String)entry.getKey();
          AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(key);
          // Kind 18 keeps entries whose value is an Integer and whose key names a known, enabled
          // app. For example, ("pkg", 3) with pkg enabled gives true, while ("pkg", "3") or an
          // unknown pkg gives false.
          return value instanceof Integer && appInfo != null && appInfo.isEnabled() ? true : fallback;
        }
      case 19:
        return Objects.nonNull((MaliInfoBean)element);
      case 20:
        // Only a restrictStatus of exactly 0 passes.
        return ((MaliInfoBean)element).restrictStatus == 0 ? true : fallback;
      case 21:
        return Objects.nonNull((String)element);
      case 22:
        return Objects.nonNull((MaliInfoBean)element);
      case 23:
        // A null or empty report source fails.
        return !TextUtils.isEmpty(((MaliInfoBean)element).reportSource);
      case 24:
        {
          BigInteger value = (BigInteger)element;
          HashMap<BigInteger, String> permissionNames = PermissionUtils.permissionNamesByCodeFull;
          // Passes when PermissionGroups.compareToZero returns a result above zero.
          return PermissionGroups.compareToZero(value) > 0 ? true : fallback;
        }
      case 25:
        {
          String text = (String)element;
          HashMap<BigInteger, String> permissionNames = PermissionUtils.permissionNamesByCodeFull;
          return !TextUtils.isEmpty(text);
        }
      case 26:
        return Objects.nonNull((BigInteger)element);
      case 27:
        return Objects.nonNull((String)element);
      case 28:
        // Kind 28 keeps permission entries that have children.
        return ((PermissionEntry)element).hasChildren();
      default:
        // Kinds outside 0 to 28 land here and cast to MinPermissionInfo.
        return Objects.nonNull((MinPermissionInfo)element);
    }
  }
}
