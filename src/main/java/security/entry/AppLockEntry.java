/*
 * Builds the app lock launch intent from the package and class name that the security SDK reports
 * for the "applock" ability, or returns null when the bundle or either name is missing.
 */
package security.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;

import com.hihonor.securitycentersdk.hnsdk.HnSecurityManagerWrap;

import card.CardSource.AppAction;

public final class AppLockEntry extends AppAction {

   @Override
   public final Intent getIntent(Activity activity) {
      BaseBundle ability = HnSecurityManagerWrap.getSecureAbility("applock", "getEntranceActivity");
      if (ability == null) {
         return null;
      } else {
         String packageName = ability.getString("packageName");
         if (packageName == null) {
            return null;
         } else {
            String className = ability.getString("className");
            if (className == null) {
               return null;
            } else {
               Intent intent = new Intent();
               intent.setClassName(packageName, className);
               // Clear-top reuses an instance of the target activity already in the task and
               // finishes the activities above it.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               return intent;
            }
         }
      }
   }
}
