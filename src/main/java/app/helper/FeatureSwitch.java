/*
 * Decides whether numbered features are enabled and tracks whether config files changed between
 * recordings. A feature check reads the lazily built XML config first and the feature's string
 * resource second. For change tracking, checkSignChange compares a file's current signature from
 * FileDigest with a value stored in the "customize_last_file_time" preferences under the file
 * name. recordFileTime and recordSmartAppsTime write that value. A stored 0 means the file was
 * missing or unreadable. checkSignChange never writes to the preferences.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import app.context2.SystemUtils;
import digest.FileDigest;
import app.log.HwLog2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureSwitch {
   /**
    * Each of the three lazies is built on its first getValue and then cached; getInstance hands
    * out one instance, so every caller shares them.
    */
   public final Lazy resIdMapLazy = LazyKt.lazy(ResIdMapProvider.INSTANCE);
   public final Lazy xmlConfigLazy = LazyKt.lazy(XmlConfigProvider.INSTANCE);
   public final Lazy policyLazy = LazyKt.lazy(PolicyProvider.INSTANCE);

   public static final FeatureSwitch getInstance() {
      return InstanceHolder.INSTANCE;
   }

   /**
    * Holds the file names checkSignChange has already handled.
    */
   public final StringSet getPolicy() {
      return (StringSet)this.policyLazy.getValue();
   }

   /**
    * Same as recordFileTime for the device's copy of this one config file, kept under its relative
    * name, using FileDigest's default digest (null type).
    */
   public static void recordSmartAppsTime() {
      Context context = SystemUtils.appContext;
      SharedPreferences preferences;
      if (context == null) {
         HwLog2.infoLog("XmlUpdateChecker", "context is null");
         preferences = null;
      } else {
         // This preference file is shared by checkSignChange and both record methods.
         preferences = context.getSharedPreferences("customize_last_file_time", Context.MODE_MULTI_PROCESS);
      }

      String path = getConfigValue("iaware/triStatePara/smartAppsControl.xml");
      // A null path or a missing file leaves sign at 0, which is the same value recordFileTime
      // stores for an absent file.
      boolean exists = path != null && new File(path).exists();
      long sign = 0L;
      if (exists) {
         byte[] signBytes = FileDigest.digestFile(new File(path), null);
         if (signBytes != null) {
            sign = FileDigest.bytesToLong(signBytes);
         }
      }

      if (preferences == null) {
         HwLog2.infoLog("XmlUpdateChecker", "fun setLastTimeToPref mLastTimePref is null");
      } else {
         SharedPreferences.Editor editor = preferences.edit();
         // The key is the relative name, not the resolved path, so a checkSignChange call reads
         // this entry only when its fileName equals this string.
         editor.putLong("iaware/triStatePara/smartAppsControl.xml", sign);
         HwLog2.infoLog("XmlUpdateChecker", "Save to pref:" + sign + ", fileName:iaware/triStatePara/smartAppsControl.xml");
         // commit writes synchronously, so the value is stored before this method returns.
         editor.commit();
      }
   }

   public final boolean isEnabled(int feature) {
      return isFeatureEnabled(this, feature);
   }

   public static boolean isFeatureEnabled(FeatureSwitch featureSwitch, int feature) {
      Context ctx = SystemUtils.appContext;
      // ctx is only used when the XML config has no entry for the feature.
      return featureSwitch.isEnabledInContext(feature, ctx);
   }

   // A value in the XML config decides first; otherwise the string resource mapped to the feature does.
   public final boolean isEnabledInContext(int feature, Context ctx) {
      XmlConfig xmlConfig = (XmlConfig)this.xmlConfigLazy.getValue();
      // Maps feature ids to XML keys. A feature not listed here gets a null key and goes straight
      // to the resource lookup.
      Pair[] pairs = new Pair[12];
      boolean enabled = true;
      pairs[0] = new Pair<>(1, "hsm_hold_dialog");
      pairs[1] = new Pair<>(2, "hsm_cloud_message_filter");
      pairs[2] = new Pair<>(4, "hsm_antivirus");
      pairs[3] = new Pair<>(3, "hsm_permission");
      pairs[4] = new Pair<>(5, "hsm_ad_detect");
      pairs[5] = new Pair<>(7, "hsm_dx_db_cloud");
      pairs[6] = new Pair<>(8, "hsm_net_access_dialog");
      pairs[7] = new Pair<>(20, "hsm_honor_cloud");
      pairs[8] = new Pair<>(9, "hsm_num_location");
      pairs[9] = new Pair<>(23, "hsm_stat");
      pairs[10] = new Pair<>(10, "hsm_net_support_4g");
      pairs[11] = new Pair<>(40, "hsm_trash_tms_support");
      String key = (String)MapsKt.mapOf(pairs).get(feature);
      String value;
      int xmlValue;
      if (key != null && (value = (String)((Map)xmlConfig.configLazy.getValue()).get(key)) != null) {
         // A value of exactly "true" becomes 0, and any other text becomes 1. For example, "false"
         // or "1" gives 1, which ends at return false below.
         xmlValue = !Intrinsics.areEqual(value, "true") ? 1 : 0;
      } else {
         xmlValue = -1;
      }

      Number xmlResult = xmlValue;
      // -1 marks "no XML entry". It is turned into null so the resource branch runs.
      boolean unset = xmlResult.intValue() == -1;
      Boolean settingResult = null;
      if (unset) {
         xmlResult = null;
      }

      if (xmlResult != null) {
         // 0 returns true, and 1 falls through to the final return false. For example, feature 3
         // with "hsm_permission" set to "true" is enabled.
         if (xmlResult.intValue() == 0) {
            return enabled;
         }
      } else {
         Integer resIdValue = ((SettingResourceMap)this.resIdMapLazy.getValue()).mResourceMap.get(feature);
         if (resIdValue == null) {
            // A feature with no resource id counts as enabled.
            return enabled;
         }

         int resId = resIdValue;
         Object[] formatArgs = new Object[0];
         try {
            String resourceValue = ctx.getString(resId, Arrays.copyOf(formatArgs, 0));
            if (resourceValue != null) {
               // Only the exact text "true" enables the feature. Any other text returns false.
               settingResult = Intrinsics.areEqual(resourceValue, "true");
            }
         } catch (Resources.NotFoundException e) {
            // A missing resource only logs and leaves settingResult null, so the method ends at
            // false.
            LogUtil.logError("not found res with id ", resId, "ContextUtil");
         }

         if (settingResult != null) {
            return settingResult;
         }
      }

      return false;
   }

   // Returns 4 when already checked or unchanged, 0 when nothing was recorded,
   // 1 when the file appeared, 2 when it disappeared and 3 when it changed.
   public final int checkSignChange(String fileName, String signType) {
      // The name is added before anything is compared, so only the first call per name does the
      // check. A later call returns 4 even if the file changed in between.
      boolean contained = this.getPolicy().containsItem(fileName);
      int result = 4;
      if (contained) {
         return 4;
      }

      this.getPolicy().addItem(fileName);
      SharedPreferences preferences = null;
      Context context = SystemUtils.appContext;
      if (context == null) {
         HwLog2.infoLog("XmlUpdateChecker", "context is null");
      } else {
         preferences = context.getSharedPreferences("customize_last_file_time", Context.MODE_MULTI_PROCESS);
      }

      long recordedSign;
      if (preferences == null) {
         HwLog2.infoLog("XmlUpdateChecker", "fun getRecordedSign mLastTimePref is null");
         // Without a context the recorded value is -1, so the result is 0, the same as a name
         // never recorded.
         recordedSign = -1L;
      } else {
         recordedSign = preferences.getLong(fileName, -1L);
      }

      byte[] signBytes;
      long currentSign;
      // A missing file, an empty name or a null digest gives 0, which matches what recordFileTime
      // stores for an absent file.
      if (new File(fileName).exists() && !fileName.isEmpty()
            && (signBytes = FileDigest.digestFile(new File(fileName), signType)) != null) {
         currentSign = FileDigest.bytesToLong(signBytes);
      } else {
         currentSign = 0L;
      }

      HwLog2.infoLog("XmlUpdateChecker",
            LogUtil.newBuilderWithLong("Recorded sign:", recordedSign, ", current sign:").append(currentSign).append(":").append(fileName).toString());
      if (recordedSign == -1L) {
         result = 0;
      } else if (recordedSign != currentSign) {
         // For example, recorded 0 and current 5 gives 1, recorded 5 and current 0 gives 2, and
         // recorded 5 and current 7 gives 3. Equal signs keep 4.
         result = recordedSign != 0L && currentSign == 0L ? 2 : recordedSign == 0L && currentSign != 0L ? 1 : 3;
      }

      return result;
   }

   public static void recordFileTime(String fileName, String signType) {
      Context context = SystemUtils.appContext;
      SharedPreferences preferences;
      if (context == null) {
         HwLog2.infoLog("XmlUpdateChecker", "context is null");
         preferences = null;
      } else {
         preferences = context.getSharedPreferences("customize_last_file_time", Context.MODE_MULTI_PROCESS);
      }

      boolean exists = new File(fileName).exists();
      long sign = 0L;
      // The sign stays 0 when the file is missing, the name is empty or FileDigest returns null.
      if (exists && !fileName.isEmpty()) {
         byte[] signBytes = FileDigest.digestFile(new File(fileName), signType);
         if (signBytes != null) {
            sign = FileDigest.bytesToLong(signBytes);
         }
      }

      if (preferences == null) {
         HwLog2.infoLog("XmlUpdateChecker", "fun setLastTimeToPref mLastTimePref is null");
      } else {
         SharedPreferences.Editor editor = preferences.edit();
         // Overwrites any earlier value for this name. This is the value checkSignChange compares
         // against later.
         editor.putLong(fileName, sign);
         HwLog2.infoLog("XmlUpdateChecker", "Save to pref:" + sign + ", fileName:" + fileName);
         editor.commit();
      }
   }

   public static String getConfigValue(String key) {
      return ConfigFileReader.read(key, false);
   }

   /**
    * The JVM creates INSTANCE when this holder class is first initialized, so the singleton is
    * built once, lazily, without explicit locking.
    */
   public static final class InstanceHolder {
      public static final FeatureSwitch INSTANCE = new FeatureSwitch();
   }

   /**
    * Returns the same shared instance as getInstance.
    */
   public static final class Companion {
      public static FeatureSwitch getInstance() {
         return InstanceHolder.INSTANCE;
      }
   }
}
