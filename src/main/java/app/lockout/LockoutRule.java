/*
 * Decides how many failed attempts come before each lockout stage and how long each lock lasts.
 * The constructor picks fixed thresholds and durations from the mode and two config properties.
 * When ATT locking is on and context has been set, getChanceAddition and getChanceStages derive
 * their values from the per-user password_authentication_threshold setting instead.
 * getRemainingChances and getLockDuration report zero here, and subclasses override them.
 */
package app.lockout;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

public class LockoutRule {
  /**
   * Used together with SHORT_STAGE_DURATIONS for any mode other than 0.
   */
  public static final int[] SHORT_STAGE_THRESHOLDS = {
      5,
      8,
      11
  };
  public static final long[] SHORT_STAGE_DURATIONS = {
      60000L,
      3600000L,
      24 * 3600000L
  };
  // ATT locking mode is selected by the device's config properties.
  public static final boolean attLockingEnabled = SystemProperties.get("msc.config.opta", "0").equals("07")
      && SystemProperties.get("msc.config.optb", "0").equals("840");
  public static final long[] ATT_STAGE_DURATIONS = {
      60000L,
      600000L,
      30 * 60000L,
      30 * 60000L
  };
  public static final int[] STAGE_THRESHOLDS = {
      5,
      8,
      11,
      14
  };
  public static final long[] STAGE_DURATIONS = {
      60000L,
      600000L,
      30 * 60000L,
      60 * 60000L
  };
  public final int mode;
  public final int[] stages;
  public final long[] durations;
  /**
   * The last value read from the setting; lastThreshold records the value the stage arrays were
   * built from. Both start at 3 to match the initial array contents.
   */
  public int threshold = 3;
  public final int defaultChance;
  public int lastThreshold = 3;

  /**
   * Returned in mode 0 under ATT locking and rebuilt in place as multiples of the threshold;
   * stagesB is the three-entry version for other modes.
   */
  public int[] stagesA = {
      3,
      6,
      9,
      12
  };

  public int[] stagesB = {
      3,
      6,
      9
  };

  /**
   * Stays null until a caller assigns it; while it is null, the ATT branches fall back to the
   * fixed values.
   */
  public Context context;

  public LockoutRule(int mode) {
    this.mode = mode;

    if (mode == 0) {
      this.stages = STAGE_THRESHOLDS;
      if (attLockingEnabled) {
        this.durations = ATT_STAGE_DURATIONS;
        Log.i("Rule", "use ATT locking time stage!");
      } else {
        this.durations = STAGE_DURATIONS;
      }
    } else {
      this.stages = SHORT_STAGE_THRESHOLDS;
      this.durations = SHORT_STAGE_DURATIONS;
    }
    this.defaultChance = 3;
  }

  public int getChanceAddition() {
    if (attLockingEnabled) {
      Context context = this.context;
      if (context != null) {
        int chanceAddition = readThreshold(context);
        Log.i("Rule", "return att ChanceAddition, chanceAddition=" + chanceAddition);
        return chanceAddition;
      }
    }
    return defaultChance;
  }

  public final int readThreshold(Context context) {
    if (context != null) {
      // The setting defaults to 3 when it is absent; if the read throws, the error is logged and
      // defaultChance is returned.
      try {
        return Settings.System.getIntForUser(context.getContentResolver(), "password_authentication_threshold", 3, -2);
      } catch (Exception e) {
        Log.e("Rule", "can't get chanceAddition by user settings");
      }
    }
    return defaultChance;
  }

  public int getRemainingChances(int failedCount) {
    return 0;
  }

  public int[] getChanceStages() {
    if (attLockingEnabled) {
      Context context = this.context;
      if (context != null) {
        Log.i("Rule", "return att ChanceStage");
        return computeStages(context);
      }
    }
    return stages;
  }

  // Stages are multiples of the user-configured threshold, rebuilt when it changes.
  public final int[] computeStages(Context paramContext) {
    if (paramContext != null) {
      try {
        threshold = Settings.System.getIntForUser(paramContext.getContentResolver(), "password_authentication_threshold", 3, -2);

      } catch (Exception exception) {
        Log.e("Rule", "can't get chanceStage by user settings");
        // A failed read leaves threshold unchanged and returns the fixed stages.
        return stages;
      }
      if (mode == 0) {
        // Rebuilds only when the threshold has changed; for example, a setting of 4 gives 4, 8,
        // 12, 16. The same array object is always returned, so callers holding it see later
        // rebuilds.
        if (threshold != lastThreshold) {
          int i = 0;
          while (true) {
            int[] stageLimits = stagesA;
            if (i < stageLimits.length) {
              stageLimits[i] = threshold * (i + 1);
              i++;
              continue;
            }
            break;
          }
          lastThreshold = threshold;
        }
        return stagesA;
      }
    } else {
      return stages;
    }
    // Modes other than 0 reach this point and use the three-entry stagesB; for example, 4 gives 4,
    // 8, 12.
    if (threshold != lastThreshold) {
      int i = 0;
      while (true) {
        int[] stageLimits = stagesB;
        if (i < stageLimits.length) {
          stageLimits[i] = threshold * (i + 1);
          i++;
          continue;
        }
        break;
      }
      lastThreshold = threshold;
    }
    return stagesB;
  }

  public long getLockDuration(int failedCount) {
    return 0L;
  }
}
