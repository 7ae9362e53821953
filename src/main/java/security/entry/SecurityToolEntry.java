/*
 * One entry class serves several security tools, and the constructor's type chooses the target: 0
 * opens harassment interception, 1 opens startup app control, 2 uses an intent from
 * EvmeLixFeatureWrapper, and any other value opens antivirus.
 */
package security.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import device.DeviceModeUtils;
import com.hihonor.harassmentinterception.ui.InterceptionActivity;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity;
import card.CardSource.AppAction;
import norlevia.EvmeLixFeatureWrapper;

public final class SecurityToolEntry extends AppAction {
   /**
    * Set once at construction, this value selects both the launch target and the availability
    * rule.
    */
   public final int type;

   public SecurityToolEntry(int type) {
      super();
      this.type = type;
   }

   @Override
   public final Intent getIntent(Activity activity) {
      switch (this.type) {
      case 0:
         return new Intent(activity, InterceptionActivity.class);
      case 1:
         return new Intent(activity, StartupAppControlActivity.class);
      case 2:
         return EvmeLixFeatureWrapper.createActivityIntent(activity);
      default:
         return new Intent(activity, AntiVirusActivity.class);
      }
   }

   @Override
   public final boolean isAvailable(Context context) {
      int type = this.type;
      // Only type 1, startup app control, depends on the device owner check; every other type
      // reports available.
      return type != 1
              ? true
              : DeviceModeUtils.isOwnerUser();
   }
}
