/*
 * Keeps a static instance that holds the space switches, indexed by their preference keys. It also
 * keeps direct references to the space, wifi-only update and daily cache cleaning switches, while
 * the auto library update switch is reachable only through the key map. setSwitchValues writes two
 * of the switches at once, and each write persists the value and fires its callback.
 */
package space.setting;

import android.util.ArrayMap;

import app.brain.util.BrainUtils;

import java.util.ArrayList;

public final class SpaceSettings {
   public static final SpaceSettings instance = new SpaceSettings();
   public final ArrayMap settingsByKey;
   public SpaceSetting spaceSetting;
   public ModeSwitchSetting wifiOnlyUpdate;
   public ModeSwitchSetting cleanCacheDailySetting;
   /**
    * The library update that the update service and the settings screen start.
    */
   public final UpdateSetting updateSetting = new UpdateSetting();

   public SpaceSettings() {
      this.settingsByKey = new ArrayMap();
      this.wifiOnlyUpdate = new ModeSwitchSetting("space_is_wifi_only_update", 2);
      this.spaceSetting = new SpaceSetting();
      this.cleanCacheDailySetting = new ModeSwitchSetting("space_clean_cache_daily", 0);
      SpaceSwitchSetting[] settings = {this.wifiOnlyUpdate, this.spaceSetting,
              new ModeSwitchSetting("space_is_auto_update_space_lib", 1), this.cleanCacheDailySetting};

      // The keys are distinct, and ArrayMap.put would let a repeated key replace the earlier
      // switch.
      for (SpaceSwitchSetting setting : BrainUtils.arrayListOf(settings)) {
         this.settingsByKey.put(setting.key, setting);
      }
   }

   /**
    * An unknown key returns null.
    */
   public final SpaceSwitchSetting getSetting(String key) {
      return (SpaceSwitchSetting)this.settingsByKey.get(key);
   }

   public final void setSwitchValues(boolean spaceValue, boolean wifiOnlyValue) {
      this.spaceSetting.setValue(spaceValue);
      this.wifiOnlyUpdate.setValue(wifiOnlyValue);
   }
}
