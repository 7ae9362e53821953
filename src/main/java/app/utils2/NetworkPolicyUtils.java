/*
 * Broadcasts an app's mobile data policy. It does so only when the bg_data_switch system property
 * is true, and only for the one package registered under key 0.
 */
package app.utils2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;

import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;
import netapp.cache.NetApp;

public final class NetworkPolicyUtils {
    public static void sendNcCustBroadcast(@NonNull Context context, NetApp.AbstractInfo info) {
        if (SystemPropertiesEx.getBoolean("ro.config.bg_data_switch", false)) {
            if (context == null || info == null) {
                return;
            }
            final String key = AppPackageRegistry.getPackageByKey(0);
            // An empty registry entry, or any other package, ends the call without sending
            // anything.
            if (key.isEmpty() || !key.equals(info.packageName)) {
                return;
            }
            final Intent intent = new Intent("com.hihonor.systemmanager.changedata");
            final Bundle bundle = new Bundle();
            // The switch extra is 1 when mobilePolicy is true and 0 otherwise; only receivers
            // holding CONNECTIVITY_INTERNAL get the broadcast.
            bundle.putInt("switch", (info.mobilePolicy) ? 1 : 0);
            bundle.putString("packagename", info.packageName);
            intent.putExtras(bundle);
            context.sendBroadcast(intent, "android.permission.CONNECTIVITY_INTERNAL");
            HwLog2.infoMasked("NetworkPolicyUtils", "sendNcCustBroadcast start: " + info.packageName);
        }
    }
}
