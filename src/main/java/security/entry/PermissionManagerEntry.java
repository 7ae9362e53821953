/*
 * Chooses how to open the permission manager. When SystemHelper.isNotOptb156 holds, it uses the
 * standard MANAGE_PERMISSIONS action, pinned to the permission controller package when that name
 * can be found. Otherwise it launches the activity that the security SDK reports for the
 * "permission" ability, and returns null if that lookup is incomplete. Availability depends on
 * feature switch 3 for the given context.
 */
package security.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.context.CommonUtils;
import app.helper.FeatureSwitch;
import app.helper.SystemHelper;
import com.hihonor.securitycentersdk.hnsdk.HnSecurityManagerWrap;
import card.CardSource.AppAction;

import java.lang.reflect.Method;

public final class PermissionManagerEntry extends AppAction {

   @Override
   public final Intent getIntent(Activity activity) {
      boolean notOptb = SystemHelper.isNotOptb156();
      String controllerPackage = null;
      Intent intent = null;
      if (notOptb) {
         intent = new Intent();
         intent.setAction("android.intent.action.MANAGE_PERMISSIONS");
         PackageManager packageManager;
         // A null activity skips the package lookup, which leaves an unpinned MANAGE_PERMISSIONS
         // intent that any handler can resolve.
         if (activity != null) {
            packageManager = activity.getPackageManager();
         } else {
            packageManager = null;
         }

         if (packageManager != null) {
            // Restrict the intent to the permission controller package, looked up by reflection.
            Method method = CommonUtils.getMethodByClassName("com.hihonor.android.content.pm.PackageManagerEx", new Class[0], "getPermissionControllerPackageName");
            // The reflective lookup is invoked once for the type check and again for the value;
            // only a non-empty string result pins the intent to that package.
            if (CommonUtils.invokeMethod(CommonUtils.newInstanceOf("com.hihonor.android.content.pm.PackageManagerEx"), method, packageManager) instanceof String) {
               Object result = CommonUtils.invokeMethod(CommonUtils.newInstanceOf("com.hihonor.android.content.pm.PackageManagerEx"), method, packageManager);
               if (result instanceof String) {
                  controllerPackage = (String) result;
               }

               if (!TextUtils.isEmpty(controllerPackage)) {
                  intent.setPackage(controllerPackage);
               }
            }
         }
      } else {
         // This is the same SDK lookup that the app lock entry uses: a missing bundle, package
         // name or class name yields null.
         BaseBundle ability = HnSecurityManagerWrap.getSecureAbility("permission", "getMainActivity");
         if (ability == null) {
            return null;
         }

         String packageName = ability.getString("packageName");
         if (packageName == null) {
            return null;
         }

         String className = ability.getString("className");
         if (className == null) {
            return null;
         }

         intent = new Intent();
         intent.setClassName(packageName, className);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }

      return intent;
   }

   @Override
   public final boolean isAvailable(Context context) {
      FeatureSwitch featureSwitch = FeatureSwitch.InstanceHolder.INSTANCE;
      // A null context always reports unavailable and does not consult the feature switch.
      return context == null ? false : featureSwitch.isEnabledInContext(3, context);
   }
}
