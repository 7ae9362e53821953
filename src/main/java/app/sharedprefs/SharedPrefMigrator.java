/*
 * Cleans up shared-preference XML files in the app's data directory. Each listed file is either
 * deleted or renamed, with the vendor token from GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
 * replaced by a fixed one. The whole pass is skipped when a fixed harassment settings file already
 * exists. The names are built from that same token, so the files touched depend on its value.
 */
package app.sharedprefs;

import android.content.Context;

import com.hihonor.android.app.GtaPkgNameConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log2.Logger2;

public final class SharedPrefMigrator {
    /**
     * getInstance creates this on first call; migrateSharedPrefs is static and does not use it.
     */
    public static SharedPrefMigrator instance;

    public static SharedPrefMigrator getInstance() {
        if (instance == null) {
            instance = new SharedPrefMigrator();
        }
        return instance;
    }

    /**
     * Each name is "com." + the vendor token + a fixed suffix; the rename below swaps that token
     * out.
     */
    public static final String addViewPermissionFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".addviewpermission.xml";

    public static final String aiAntivirusPluginFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".systemmanager.aiantivirus.pluginmodule.xml";

    public static final String avlLoadUrlFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".systemmanager.antivirus_avl_load_url.xml";

    public static final String antivirusSettingFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".systemmanager.antivirus_setting_preference.xml";

    public static final String pluginModuleFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".systemmanager.pluginmodule.xml";

    public static final String virusScanFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".securitypluginbase.virus.xml";

    public static final String libUpdateDetectFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".securitycenter.threaddatastatic.libupdate_detect.xml";

    public static final String aiProtectionFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".systemamanger.aiprotection.xml";

    public static final String harassmentSettingFile = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".harassmentinterception.setting_preference.xml";

    /**
     * Only mode == 0 is tested, so any non-zero mode, not just 1, takes the rename path.
     */
    public static final class FileRenameEntry {
        public String fileName;
        // 0: delete 1: rename
        public int mode;

        public FileRenameEntry(String fileName, int mode) {
            this.fileName = fileName;
            this.mode = mode;
        }
    }

    public static void migrateSharedPrefs(Context context) {
        // The parent of the files directory is the app's data directory, and each path below is
        // resolved under its shared_prefs folder.
        String dataDataPath = context.getFilesDir().getParent();
        File spFile = new File(dataDataPath, "shared_prefs"
                + File.separator + "com.hihonor.harassmentinterception.setting_preference.xml");
        // This name matches what renaming harassmentSettingFile below yields when the token occurs
        // only in its prefix, so later calls then return here without touching any file.
        if (spFile.exists()) {
            Logger2.logInfo("SharedPrefFileUtil", "file is examplevendor no necessary rename");
            return;
        }
        List<FileRenameEntry> allFileName = new ArrayList<>(11);
        allFileName.add(new FileRenameEntry(addViewPermissionFile, 1));
        allFileName.add(new FileRenameEntry(aiAntivirusPluginFile, 0));
        allFileName.add(new FileRenameEntry(avlLoadUrlFile, 0));
        allFileName.add(new FileRenameEntry(antivirusSettingFile, 1));
        allFileName.add(new FileRenameEntry(pluginModuleFile, 0));
        allFileName.add(new FileRenameEntry(virusScanFile, 0));
        allFileName.add(new FileRenameEntry("virus_scan_engine.xml", 0));
        allFileName.add(new FileRenameEntry("ai_virus_cache_result.xml", 0));
        allFileName.add(new FileRenameEntry(harassmentSettingFile, 1));
        allFileName.add(new FileRenameEntry(libUpdateDetectFile, 0));
        allFileName.add(new FileRenameEntry(aiProtectionFile, 0));

        for (FileRenameEntry entry : allFileName) {
            File preFile = new File(dataDataPath,
                    "shared_prefs" + File.separator + entry.fileName);
            // delete() returns false for a missing file and the result is ignored, so deletes need
            // no existence check.
            if (entry.mode == 0) {
                preFile.delete();
                continue;
            }

            if (!preFile.exists()) {
                continue;
            }
            // String.replace swaps every occurrence of the token in the name, not only the one
            // after "com.".
            String newName = preFile.getName().replace(
                    GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER, "hihonor");
            // A failed rename is only logged; the old file stays, and because the early-return
            // check above still sees no marker, the next call tries again.
            boolean result = preFile.renameTo(new File(dataDataPath,
                    "shared_prefs" + File.separator + newName));
            Logger2.logInfo("SharedPrefFileUtil", "reName:" + result);
        }
    }
}
