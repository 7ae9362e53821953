/*
 * Forwards two configuration broadcasts: the parameters-loaded action starts a background service
 * with an intent carrying that same action, and the widget-update action sends each listed package
 * name to the app-control and protect-list controllers.
 */
package cota.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.rainbow.client.background.service.RainbowCommonService;

import app.pelnotia.CommonFunction;
import app.pelnotia.SmartAppControlUtils;

import app.battery.PowerListManager;

import app.brain.util.BrainUtils;

import app.log.HwLog2;

import pelsadex.AbsPelsaDexControl;

/**
 * Reacts to two COTA broadcasts only. A null action or any other action returns without doing
 * anything. Declared in the manifest (no owner) or registered through BroadcastController by its
 * owner.
 */
public final class CotaBroadcastReceiver extends BroadcastReceiver implements BroadcastController.BroadcastNotifier {

    /**
     * Null when built through the no-argument constructor.
     */
    public final Object owner;

    public CotaBroadcastReceiver() {
        this(null);
    }

    public CotaBroadcastReceiver(final Object cotaOwner) {
        this.owner = cotaOwner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            // The hash only picks a branch and equals confirms the action, so an action sharing a
            // hash with a listed one still just returns.
            switch (action.hashCode()) {
                case 1031433382:
                    if (action.equals("com.hihonor.settingsprovider.cota_para_loaded")) {
                        // The started intent keeps the received action string and names the
                        // service class explicitly.
                        context.startService(new Intent("com.hihonor.settingsprovider.cota_para_loaded").setClass(context, RainbowCommonService.class));
                        return;
                    }
                    return;
                case 1987966109:
                    if (action.equals("hihonor.intent.action.UPDATE_COTA_APP_WIDGET")) {
                        String[] packageNames = null;
                        // A malformed parcel leaves packageNames null, so nothing is sent after
                        // the error log.
                        try {
                            packageNames = BrainUtils.getCotaPackageList(intent);
                        } catch (BadParcelableException e) {
                            HwLog2.errorLog("CloudBroadcastHandlerService", "unknown exception!");
                        }
                        // Only the owner user forwards packages; other users and a null list
                        // return without sending.
                        if (CommonFunction.isCurrentUserOwner()) {
                            if (packageNames == null) {
                                return;
                            }
                            for (String packageName : packageNames) {
                                // Each package goes to both controllers in turn, with codes 1 and
                                // 6; the protect control is fetched again for every package.
                                SmartAppControlUtils.getInstance(context).sendMessage(1, packageName);
                                AbsPelsaDexControl protectControl = PowerListManager.getProtectControl(context);
                                protectControl.sendMessage(6, packageName);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
