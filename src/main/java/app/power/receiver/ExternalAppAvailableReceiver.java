/*
 * Handles a broadcast carrying a changed package list by reading the package names from the intent
 * extra and then either logging each name or adding it to the power list. Empty names, and names
 * already present in the manager's package map, are only logged. Any other name is logged and then
 * passed to addToList with list type 6. The package map lookup is done while holding the manager's
 * own monitor.
 */
package app.power.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.battery.PowerListManager;
import app.log.HwLog2;
import kotlin.jvm.functions.Function0;

/**
 * 外部存储应用可用时加入省电名单
 */

public final class ExternalAppAvailableReceiver implements IntentHandler {
    @Override
    public final void handle(Context context, Intent intent){
        if (context == null) {
            return;
        }
        // Stays null when the intent is null or reading the extra throws, so the null check below
        // ends the method in both cases.
        String[] pkgArray = null;
        if(intent != null){
            try {
                pkgArray = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
            } catch (ArrayIndexOutOfBoundsException exception) {
                HwLog2.errorLog("HandleExternalAppAvailable", "get string list occurs index out bounds exception!");
            } catch (IndexOutOfBoundsException IndexOutOfBounds){
                HwLog2.errorLog("HandleExternalAppAvailable", "get string list occurs index out bounds exception");
            } catch (Exception exception){
                HwLog2.errorLog("HandleExternalAppAvailable","get string list occurs unknown exception!");
            }

        }
        if (pkgArray == null) {
            HwLog2.infoLog("HandleExternalAppAvailable", "sdcard packge pkgArray == null ");
            return;
        }
        PowerListManager powerListManager = PowerListManager.getInstance(context);
        for (String pkgName : pkgArray) {
            Function0<String> logSupplier;
            if (TextUtils.isEmpty(pkgName)) {
                logSupplier = new SdcardPackageLog(pkgName);
            } else {
                boolean hasPowerPackage;
                synchronized (powerListManager) {
                    // Reads the shared map under the manager's lock; a non-null value means the
                    // package is already recorded.
                    hasPowerPackage = powerListManager.packageMap.get(pkgName) != null;
                }
                if (hasPowerPackage) {
                    logSupplier = new SdcardPackageExistsLog(pkgName);
                } else {
                    HwLog2.infoMaskedLazy("HandleExternalAppAvailable", new AddSdcardPackageLog(pkgName));
                    powerListManager.addToList(6, pkgName);
                    // Skips the shared log call below, because the add path has already logged its
                    // own message.
                    continue;
                }
            }
            HwLog2.infoMaskedLazy("HandleExternalAppAvailable", logSupplier);
        }
    }
}
