/*
 * Builds an explicit intent for the system manager's permission setting screen, passing a
 * permission type and a flag that marks the launch as coming from the main screen.
 */
package security.entry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import card.CardSource.AppAction;

public final class PermissionSettingEntry extends AppAction {

   @Override
   public final Intent getIntent(Activity activity) {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.hihonor.systemmanager",
              "com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity"));
      Bundle bundle = new Bundle();
      bundle.putString("permissionType", "536870912");
      bundle.putBoolean("fromMainScreen", true);
      intent.putExtras(bundle);
      return intent;
   }
}
