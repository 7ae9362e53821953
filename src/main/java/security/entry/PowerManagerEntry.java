/*
 * Builds an intent for the power manager screen and tags it with a pkgComeFrom extra that names
 * the system manager package as the caller.
 */
package security.entry;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.systemmanager.power.ui.HwPowerManagerActivity;
import card.CardSource.AppAction;

public final class PowerManagerEntry extends AppAction {

   @Override
   public final Intent getIntent(Activity activity) {
      Intent intent = new Intent(activity, HwPowerManagerActivity.class);
      intent.putExtra("pkgComeFrom", "com.hihonor.systemmanager");
      return intent;
   }
}
