/*
 * Serves the cleaner's settings to the backup framework and restores them one key at a time. Each
 * query asks the lazily loaded cleaner for a fresh ContentValues snapshot, so the keys and values
 * come from separate calls.
 */
package norlevia;

import android.content.ContentValues;

import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import java.util.Set;

import app.log.HwLog2;
import backup.BackupAgent;

/**
 * SpaceClean数据备份协助类
 *
 */
public final class EvmeLixBackupHelper extends BackupAgent.PreferenceHelper {
  @Override
  public ContentValues onQueryPreferences () {
    ContentValues contentValues = null;
    // Touching the instance field only forces the wrapper class to initialise; the getClass result
    // is discarded.
    EvmeLixFeatureWrapper.instance.getClass();
    HwLog2.infoLog("EvmeLixFeatureWrapper", "backupSettings");
    ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
    if (cleaner != null) {
        contentValues = cleaner.backupSettings();
    }
    return contentValues;
  }

  @Override
  public Set<String> onQueryPreferenceKeys () {
    // Stays null when the cleaner is missing or returns no settings.
    Set<String> set = null;
    EvmeLixFeatureWrapper.instance.getClass();
    HwLog2.infoLog("EvmeLixFeatureWrapper", "backupSettings");
    ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
    ContentValues values = null;
    if (cleaner != null) {
        values = cleaner.backupSettings();
    }
    if (values != null) {
        set = values.keySet();
    }
    return set;
  }

  @Override
  public int onRecoverPreference (String name, String value) {
    int restored;
    int notRestored = 0;
    if (name == null) {
      return notRestored;
    } else if (value == null) {
      return notRestored;
    } else
      EvmeLixFeatureWrapper.instance.getClass();
    // The unbraced else covers only the previous statement, but both earlier branches return, so
    // this runs only with a non-null name and value.
    ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
    if (cleaner != null) {
        // Each call restores a single key-value pair, so a full restore makes one restoreSettings
        // call per key.
        ContentValues values = new ContentValues();
        values.put(name, value);
        cleaner.restoreSettings(values);
        restored = 1;
    } else {
        restored = 0;
    }
    return restored;
  }
}
