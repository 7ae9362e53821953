/*
 * Opens the CyveMex main screen and decides whether its entry is shown, using an optional
 * customization object created through HwCustUtils.
 */
package security.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.comm.module.HwCustModuleCustomize;
import card.CardSource.AppAction;

public final class CyveMexEntry extends AppAction {

   @Override
   public final Intent getIntent(Activity activity) {
      return new Intent(activity, CyveMexMainActivity.class);
   }

   @Override
   public final boolean isAvailable(Context context) {
      // A null result or an object of another type is treated the same as having no customization.
      Object created = HwCustUtils.createObj(HwCustModuleCustomize.class, new Object[0]);
      HwCustModuleCustomize customize;
      if (created instanceof HwCustModuleCustomize) {
         customize = (HwCustModuleCustomize) created;
      } else {
         customize = null;
      }

      // The entry is hidden only when a customization exists, declares a network config and
      // reports the network entry as disabled; every other case shows it.
      boolean available;
      if (customize == null) {
         available = true;
      } else if (customize.hasNetworkCustConfig()) {
         available = customize.networkEntryEnabled();
      } else {
         available = true;
      }

      return available;
   }
}
