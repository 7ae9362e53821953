/*
 * On boot completion, aligns a set of integer flags in the secure and system settings tables with
 * the device's current feature checks. Each value is read with -1 as the default, so a missing key
 * never matches 0 or 1 and is written on the first boot. Most flags are written only when the
 * stored value differs. Some are forced to a fixed 0 or 1, and nine module flags are set to 1 as a
 * group whenever the common-feature key is not 1.
 */
package com.hihonor.library.custom;

import app.helper.FeatureSwitch;
import app.helper.FragmentUtils;
import app.helper.SystemHelper;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class HsmCfgIntentService extends IntentService {

    /**
     * The name passed to IntentService names its worker thread; onHandleIntent runs there, one
     * intent at a time.
     */
    public HsmCfgIntentService() {
        super("HsmCfgIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        ContentResolver contentResolver;
        // IntentService may deliver a null intent; that gives a null action, which matches
        // nothing, so no setting is touched.
        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(action, "android.intent.action.BOOT_COMPLETED")) {
            Context applicationContext = getApplicationContext();
            // Without a context or a resolver the whole sync is skipped rather than failing.
            if (applicationContext != null) {
                contentResolver = applicationContext.getContentResolver();
            } else {
                contentResolver = null;
            }
            if (contentResolver != null) {
                int permissionStatus = Settings.Secure.getInt(contentResolver, "permissionmanager_status", -1);
                // The feature check becomes 1 or 0 so it can be compared with the stored int; for
                // example, an absent key (-1) against an enabled feature (1) differs, so 1 is
                // written.
                int checkFeature = FeatureSwitch.isFeatureEnabled(FeatureSwitch.InstanceHolder.INSTANCE, 3) ? 1 : 0;
                if (permissionStatus != checkFeature) {
                    Settings.Secure.putInt(contentResolver, "permissionmanager_status", checkFeature);
                }
                int bootStartupStatus = Settings.Secure.getInt(contentResolver, "bootstartup_status", -1);
                int isSupported = FragmentUtils.isSupported() ? 1 : 0;
                if (bootStartupStatus != isSupported) {
                    Settings.Secure.putInt(contentResolver, "bootstartup_status", isSupported);
                }
                int bootStart = Settings.System.getInt(contentResolver, "hsm_bootstart", -1);
                // Same check as bootstartup_status, so both keys always get the same value, one in
                // the secure table and one in the system table.
                int bootStartSupported = FragmentUtils.isSupported() ? 1 : 0;
                if (bootStart != bootStartSupported) {
                    Settings.System.putInt(contentResolver, "hsm_bootstart", bootStartSupported);
                }
                // No feature check applies here: hsm_nodisturb is forced to 0 whenever it holds
                // anything else, including when it is absent.
                if (Settings.System.getInt(contentResolver, "hsm_nodisturb", -1) != 0) {
                    Settings.System.putInt(contentResolver, "hsm_nodisturb", 0);
                }
                // This method never writes hsm_common_feature itself, so unless it is set to 1
                // elsewhere, all nine module flags are rewritten to 1 on every boot.
                if (Settings.System.getInt(contentResolver, "hsm_common_feature", -1) != 1) {
                    Settings.System.putInt(contentResolver, "hsm_processmanager", 1);
                    Settings.System.putInt(contentResolver, "hsm_spacefree", 1);
                    Settings.System.putInt(contentResolver, "hsm_filedelete", 1);
                    Settings.System.putInt(contentResolver, "hsm_phonescan", 1);
                    Settings.System.putInt(contentResolver, "hsm_harassment", 1);
                    Settings.System.putInt(contentResolver, "hsm_powermanager", 1);
                    Settings.System.putInt(contentResolver, "hsm_netcontroller", 1);
                    Settings.System.putInt(contentResolver, "hsm_notification", 1);
                    Settings.System.putInt(contentResolver, "hsm_protect_app", 1);
                }
                // Both antivirus and ad detection are 1 unless the device hides the risk
                // management (virus) page, which gives 0 for both.
                int securityFeature = !SystemHelper.isHideVirus() ? 1 : 0;
                if (securityFeature != Settings.System.getInt(contentResolver, "hsm_antivirus", -1)) {
                    Settings.System.putInt(contentResolver, "hsm_antivirus", securityFeature);
                }
                if (securityFeature != Settings.System.getInt(contentResolver, "hsm_ad_detect", -1)) {
                    Settings.System.putInt(contentResolver, "hsm_ad_detect", securityFeature);
                }
                // Like hsm_nodisturb, this flag has a fixed target, 1 here, and is written only
                // when it differs.
                if (Settings.System.getInt(contentResolver, "hsm_cyvemex", -1) != 1) {
                    Settings.System.putInt(contentResolver, "hsm_cyvemex", 1);
                }
            }
        }
    }
}
