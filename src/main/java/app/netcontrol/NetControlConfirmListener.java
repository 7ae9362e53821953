/*
 * Click handler for a net control confirmation dialog. On click it passes event 2471 to
 * NorleLor.statEventValues, tagged with the service's statType. It then resets the uid's network
 * policy for the stored network type and deletes the uid's entry from the service's flag
 * preferences. When UidHelper.isAppUid accepts the uid, it also sends a local broadcast so
 * listeners in the same process can react.
 */
package app.netcontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.systemmanager.netassistant.netapp.service.NetControllService;

import bravovia.BravoViaUtils;
import stat.client.NorleLor;
import netapp2.UidHelper;

public final class NetControlConfirmListener implements DialogInterface.OnClickListener {
    public final NetControllService service;
    public final int uid;
    public final int netType;

    public NetControlConfirmListener(NetControllService service, int uid, int netType) {
        this.service = service;
        this.uid = uid;
        this.netType = netType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetControllService service = this.service;
        int uid = this.uid;
        int netType = this.netType;
        NorleLor.statEventValues(2471, "a", "ad", "t", String.valueOf(service.statType));
        // The policy is reset before the saved flag is removed, and both happen before any
        // broadcast goes out.
        BravoViaUtils.resetUidPolicy(uid, netType);
        SharedPreferences sharedPreferences = service.flagPreference;
        // The key is the decimal uid: uid 10123 removes key "10123". apply writes asynchronously,
        // so the call returns before the change reaches disk.
        sharedPreferences.edit().remove(String.valueOf(uid)).apply();
        if (UidHelper.isAppUid(uid)) {
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.hihonor.systemmanger.NET_CONTROL"));
        }
    }
}
