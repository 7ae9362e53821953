/*
 * Base for boolean switches stored in the "space_prefence" shared preferences under their key;
 * setValue persists the value and then calls the matching subclass callback.
 */
package space.setting;

import android.content.Context;

import app.context2.SystemUtils;
import app.log.HwLog2;

public abstract class SpaceSwitchSetting {
   public String key;

   public SpaceSwitchSetting(String key) {
      this.key = key;
   }

   public boolean getValue() {
      String key = this.key;
      Boolean value;
      synchronized (SpaceSwitchSetting.class) {
         // An unset key reads as false, and the class-wide lock serializes these reads with writes
         // from every subclass.
         value = SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).getBoolean(key, false);
      }
      return value;
   }

   public abstract void onDisabled();

   public abstract void onEnabled();

   public final void setValue(Boolean value) {
      String key = this.key;
      synchronized (SpaceSwitchSetting.class) {
         if (!SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit()) {
            // A failed commit is only logged, and the callback below still runs for the requested
            // value.
            HwLog2.errorLog("SpaceSwitchSetting", "setValue(): commit error!");
         }
      }

      if (value) {
         this.onEnabled();
      } else {
         this.onDisabled();
      }
   }
}
