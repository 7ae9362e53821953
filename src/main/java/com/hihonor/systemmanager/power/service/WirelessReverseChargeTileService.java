/*
 * Provides a quick-settings tile that shows and toggles wireless reverse charging. A tap reads the
 * current state, starts SuperDialogShowService with the open or close action, sets the tile at
 * once to the expected state, and broadcasts a tile-update action that only holders of a
 * permission receive. Status and error broadcasts registered in onCreate re-read the real state
 * through refreshTile, and onStartListening does the same whenever the tile starts listening. On
 * devices without reverse-charge support, onCreate creates no icons and registers no receiver.
 */
package com.hihonor.systemmanager.power.service;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.battery.WaitChargeDialogHelper;
import app.charge.ReverseChargeUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.hihonor.android.app.StatusBarManagerEx;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;

public final class WirelessReverseChargeTileService extends TileService {
    /**
     * Values shared with SuperDialogShowService: POWER_WRC_ACTION is matched there as a
     * super_dialog_label extra, and the open and close strings as intent actions.
     */
    public static final String POWER_WRC_ACTION = "power_wireless_reverse_action";
    public static final String ACTION_CLOSE_WRC =
            "hihonor.intent.action.INTENT_WIRELESS_CLOSE";
    public static final String ACTION_OPEN_WRC =
            "hihonor.intent.action.INTENT_WIRELESS_OPEN";
    private static final String ACTION_UPDATE_WRC_TILE =
            "hihonor.intent.action.INTENT_WIRELESS_UPDATE_BY_TILE";
    private static final String ACTION_WIRELESS_TX_STATUS =
            "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE";
    private static final String ACTION_WIRELESS_TX_ERROR =
            "hihonor.intent.action.WIRELESS_TX_CHARGE_ERROR";
    private static final String ACTION_SHOW_DIALOG =
            "hihonor.intent.action.SHOW_DIALOG";
    private static final String PERMISSION_ACCESS_INTERFACE =
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String TAG = "WirelessReverseChargeTileService";
    /**
     * Last reverse-charge state read from ReverseChargeUtil; refreshTile and onClick each update
     * it before use.
     */
    public boolean wrcSwitchOn;
    /**
     * Set only after the receiver is registered in onCreate, so onDestroy unregisters only when
     * registration happened, and at most once.
     */
    public boolean receiverRegistered;
    /**
     * Stay null on unsupported devices because onCreate returns before creating them.
     */
    public Icon iconActive;
    public Icon iconInactive;
    /**
     * A status change refreshes the tile and dismisses the wait-charge dialog only when the status
     * extra is 1, with a missing extra read as 0. An error always does both, and SHOW_DIALOG
     * collapses the status bar panels. A null or unknown action falls through to the
     * invalid-params log.
     */
    public final BroadcastController.BroadcastNotifier statusReceiver =
            new BroadcastController.BroadcastNotifier() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    HwLog2.infoLog(TAG, "reverse charge status changed, action:" + action);
                    if (action != null) {
                        switch (action) {
                            case ACTION_WIRELESS_TX_STATUS:
                                int status = BrainUtils.getIntValueOrDefault(intent, "status", 0);
                                HwLog2.infoLog(TAG, "reverse charge status changed, status:" + status);
                                if (status == 1) {
                                    refreshTileState(WirelessReverseChargeTileService.this);
                                    WaitChargeDialogHelper.dismissWaitChargeDialog(
                                            WirelessReverseChargeTileService.this);
                                }
                                return;
                            case ACTION_WIRELESS_TX_ERROR:
                                HwLog2.infoLog(TAG, "reverse charge status changed, error status.");
                                refreshTileState(WirelessReverseChargeTileService.this);
                                WaitChargeDialogHelper.dismissWaitChargeDialog(
                                        WirelessReverseChargeTileService.this);
                                return;
                            case ACTION_SHOW_DIALOG:
                                HwLog2.infoLog(TAG, "show dialog , collapse status bar");
                                StatusBarManagerEx.collapsePanels(
                                        WirelessReverseChargeTileService.this);
                                return;
                            default:
                                break;
                        }
                    }
                    HwLog2.infoLog(TAG, "reverseChargeStatusReceiver,invalid params");
                }
            };

    public static void refreshTileState(final WirelessReverseChargeTileService tile) {
        tile.refreshTile();
    }

    /**
     * Rebuilds icon, state, label and subtitle from the live reverse-charge state and pushes them
     * with updateTile; does nothing when no tile is bound.
     */
    public final void refreshTile() {
        wrcSwitchOn = ReverseChargeUtil.isWirelessTxEnabled(this);
        HwLog2.infoLog(TAG, "refreshTile wrcSwitchState is " + wrcSwitchOn);
        Tile tile = getQsTile();
        if (tile != null) {
            int state;
            if (wrcSwitchOn) {
                HwLog2.infoLog(TAG, "wrcSwitchState is open STATE_ACTIVE");
                tile.setIcon(iconActive);
                state = Tile.STATE_ACTIVE;
            } else {
                HwLog2.infoLog(TAG, "wrcSwitchState is close STATE_INACTIVE");
                tile.setIcon(iconInactive);
                state = Tile.STATE_INACTIVE;
            }
            tile.setState(state);
            tile.setLabel(getString(R.string.wrc_switch_name));
            tile.setSubtitle(getString(R.string.optimizer_name_oversea));
            tile.updateTile();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Any exception from the framework bind is caught and null is returned, so the tile simply
        // stays unbound.
        try {
            return super.onBind(intent);
        } catch (Exception e) {
            // RemoteException is not declared by super.onBind, so it is matched here
            if (e instanceof RemoteException) {
                HwLog2.infoLog(TAG, "remoteException");
            }
            return null;
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        HwLog2.infoLog(TAG, "onClick");
        // The tile is switched to the target state before SuperDialogShowService has acted, so it
        // shows the expected result; refreshTile re-reads the real state when a status or error
        // broadcast arrives.
        wrcSwitchOn = ReverseChargeUtil.isWirelessTxEnabled(this);
        Tile tile = getQsTile();
        if (tile != null) {
            HwLog2.infoLog(TAG, "wrc log qsTile is " + getQsTile());
            int state;
            if (wrcSwitchOn) {
                HwLog2.infoLog(TAG, "wrcSwitchState is open STATE_INACTIVE");
                startSuperDialogService(ACTION_CLOSE_WRC);
                tile.setIcon(iconInactive);
                state = Tile.STATE_INACTIVE;
            } else {
                HwLog2.infoLog(TAG, "wrcSwitchState is close STATE_ACTIVE");
                startSuperDialogService(ACTION_OPEN_WRC);
                tile.setIcon(iconActive);
                state = Tile.STATE_ACTIVE;
            }
            tile.setState(state);
            tile.setLabel(getString(R.string.wrc_switch_name));
            tile.setSubtitle(getString(R.string.optimizer_name_oversea));
            tile.updateTile();
        }

        // Sent even when getQsTile() returned null.
        sendWrcBroadCast();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ReverseChargeUtil.isReverseChargeSupported(this)) {
            HwLog2.infoLog(TAG, "this device is not support wrc function,return");
            return;
        }
        iconActive = Icon.createWithResource(this, R.drawable.ic_wrc_tile_active);
        iconInactive = Icon.createWithResource(this, R.drawable.ic_wrc_tile_inactive);

        // Only these three actions reach statusReceiver; the update action this tile sends is not
        // among them.
        String[] actions = new String[]{
                ACTION_WIRELESS_TX_ERROR, ACTION_WIRELESS_TX_STATUS, ACTION_SHOW_DIALOG};
        BroadcastController.registerReceiver(
                BroadcastController.Holder.INSTANCE,
                null,
                actions,
                null,
                statusReceiver,
                21);
        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            BroadcastController.unregisterApp(BroadcastController.Holder.INSTANCE, statusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        HwLog2.infoLog(TAG, "onStartListening");
        // Unsupported devices leave the tile untouched, which also keeps the null icons out of
        // refreshTile.
        if (!ReverseChargeUtil.isReverseChargeSupported(this)) {
            HwLog2.warnLog(TAG, "onStartListening: this device is not support wrc function,return");
            return;
        }
        refreshTile();
    }

    /**
     * The explicit intent carries only the action and no extras, so SuperDialogShowService runs
     * its action stage and then logs a null bundle.
     */
    public final void startSuperDialogService(String action) {
        HwLog2.infoLog(TAG, "wrc log startServices");
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(this, SuperDialogShowService.class);
        HwLog2.infoMasked(TAG, "wrc log action is " + intent.getAction());
        startService(intent);
    }

    private void sendWrcBroadCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_WRC_TILE);
        HwLog2.infoLog(TAG, "wrc sendWrcBroadCast INTENT_WIRELESS_UPDATE_BY_TILE ...");
        // Only receivers holding PERMISSION_ACCESS_INTERFACE get this broadcast.
        sendBroadcast(intent, PERMISSION_ACCESS_INTERFACE);
    }
}
