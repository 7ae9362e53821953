package space.setting;

import app.context.CommonUtils;

/**
 * The automatic update of the space cleaning library: switching it on schedules the update alarm,
 * switching it off cancels it.
 */
public final class SpaceSetting extends SpaceSwitchSetting {
   public SpaceSetting() {
      super("space_auto_update_clean_lib");
   }

   @Override
   public void onDisabled() {
      CommonUtils.scheduleAutoUpdate(false);
   }

   @Override
   public void onEnabled() {
      CommonUtils.scheduleAutoUpdate(true);
   }
}
