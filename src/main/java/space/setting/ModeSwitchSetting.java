/*
 * A persisted on/off switch whose change callbacks only log, and only when the mode is neither 0
 * nor 1.
 */
package space.setting;

import app.log.HwLog2;

public final class ModeSwitchSetting extends SpaceSwitchSetting {
   /**
    * Set once at construction; any value other than 0 and 1, not only 2, produces the log lines.
    */
   public final int mode;

   public ModeSwitchSetting(String key, int mode) {
      super(key);
      this.mode = mode;
   }

   // Only mode 2 (wifi-only update) reacts to a change; modes 0 and 1 do nothing.
   @Override
   public void onDisabled() {
      int mode = this.mode;
      if (mode != 0 && mode != 1) {
         HwLog2.debugLog("OnlyWifiUpdateSetting", "wifi only switch off");
      }
   }

   @Override
   public void onEnabled() {
      int mode = this.mode;
      if (mode != 0 && mode != 1) {
         HwLog2.debugLog("OnlyWifiUpdateSetting", "wifi only switch on");
      }
   }
}
