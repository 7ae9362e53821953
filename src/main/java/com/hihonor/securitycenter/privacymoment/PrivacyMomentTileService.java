/*
 * Backs a Quick Settings tile that shows and toggles the privacy moment scene. The constructor
 * seeds tileState from the current scene, and onBind pushes that value onto the tile. The inner
 * receiver, registered in onCreate, rewrites both tileState and the tile whenever the scene-change
 * broadcast arrives, so the field is shared between the bind path and the broadcast path. A click
 * routes by device management and user type to an unsupported dialog, an entry path or an exit
 * dialog, then collapses the status bar panel. onCreate must run before onClick, since it sets
 * serviceInstance and registers the receiver that onDestroy unregisters.
 */
package com.hihonor.securitycenter.privacymoment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.hihonor.android.app.admin.DevicePolicyManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.R;

import java.lang.reflect.Method;

import app.helper.SystemHelper;

import app.pkg2.PrivacySpaceUtils;

import app.privacy.PrivacyMomentDialogs;
import app.privacy.PrivacyMomentReport;
import app.privacy.PrivacyMomentUtils;

import security.SecurityProfileUtils;

import app.log2.Logger2;

public class PrivacyMomentTileService extends TileService {
    private static final String LOG_TAG = "PrivacyMomentTileService";

    /**
     * Set to this at the end of onCreate and used by onClick as the Context for dialogs, settings
     * and the status bar service, so it is null until onCreate has run.
     */
    public PrivacyMomentTileService serviceInstance;
    public IntentFilter intentFilter;
    public PrivacyMomentChangeReceiver changeReceiver;
    /**
     * Holds Tile.STATE_ACTIVE or Tile.STATE_INACTIVE; written by the constructor and by the change
     * receiver, and read by onBind to restore the tile after each bind.
     */
    public int tileState;

    public PrivacyMomentTileService() {
        boolean inPrivacyMoment = PrivacyMomentUtils.isPrivacyMomentScene();
        tileState = inPrivacyMoment ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // When getQsTile returns null the state is not pushed, but the binder from super.onBind is
        // still returned.
        IBinder mBinder = super.onBind(intent);
        Tile qsTile = getQsTile();
        if (qsTile != null) {
            qsTile.setState(tileState);
            qsTile.updateTile();
            Logger2.logInfo(LOG_TAG, "onBind, after updateTile tilestate: " + qsTile.getState());
        }
        return mBinder;
    }

    @Override
    public final void onClick() {
        // Managed devices stop here with the unsupported dialog. Only the owner reaches the enter
        // or exit path; other users get one of two dialogs, chosen by whether the current user is
        // a hidden space.
        if (DevicePolicyManagerEx.isDeviceManaged(serviceInstance)) {
            // String resource of the system framework package
            PrivacyMomentDialogs.showNoSupportDialog(33685904, serviceInstance);
        } else if (PrivacySpaceUtils.isOwner()) {
            // With the scene inactive, a click means enter and is reported through
            // reportScene2018Op0; with it active, the exit dialog is shown and reportScene2018Op1
            // is reported.
            if (!PrivacyMomentUtils.isPrivacyMomentScene()) {
                SharedPreferences sharedPrefs = getSharedPreferences("PRIVACY_MOMENT_KEY", Context.MODE_PRIVATE);
                // Direct entry needs a stored "don't ask again" choice, either in this app's
                // preferences or in the global setting. It also needs no secure lock screen or an
                // authorized user. For example, pref 0, global 1 and an authorized user opens the
                // entrance directly; every other mix goes through the confirmation activity.
                boolean enterPrivacyOK = sharedPrefs.getInt("check_Ask_Again_Flag", 0) != 0;
                boolean global = Settings.Global.getInt(serviceInstance.getContentResolver(),
                        "privacymoment_change_donot_ask", 0) != 0;
                enterPrivacyOK = (enterPrivacyOK || global) && (!PrivacyMomentUtils.isKeyguardSecure()
                        || SecurityProfileUtils.isUserAuthorized());
                if (enterPrivacyOK) {
                    PrivacyMomentUtils.openEntranceActivity(serviceInstance, true);
                } else {
                    // The confirmation activity is started by explicit class name, and
                    // FLAG_ACTIVITY_NEW_TASK is required because it is launched from a service
                    // rather than an activity.
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.hihonor.securitycenter.privacymoment.PrivacyMomentDialogActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                PrivacyMomentReport.reportScene2018Op0(1);
            } else {
                PrivacyMomentDialogs.showExitDialog(serviceInstance);
                PrivacyMomentReport.reportScene2018Op1(1);
            }
        } else {
            if (PrivacySpaceUtils.isHiddenSpace(UserHandleEx.myUserId(), serviceInstance)) {
                PrivacyMomentDialogs.showNoSupportDialog(R.string.privacymoment_nospt_introduction_description1, serviceInstance);
            } else {
                PrivacyMomentDialogs.showNoSupportDialog(R.string.privacymoment_nospt_introduction_description2, serviceInstance);
            }
        }
        // Collapses the notification shade by calling collapsePanels on the "statusbar" system
        // service through reflection. Any failure, including a null service or a missing method,
        // is caught and only logged, so the dialog or activity already started stays in place.
        try {
            Object ibi = serviceInstance.getSystemService("statusbar");
            Method me = ibi.getClass().getMethod("collapsePanels");
            me.invoke(ibi);
        } catch (Exception e) {
            Logger2.logError(LOG_TAG, "Occur an exception: " + e.getMessage());
        }
    }

    @Override
    public final void onCreate() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        changeReceiver = new PrivacyMomentChangeReceiver();

        String permission = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

        int defaultFlags = 4;
        // Passing the permission means only senders holding it can deliver the scene-change action
        // to this receiver.
        registerReceiver(changeReceiver, intentFilter, permission, null, defaultFlags);
        serviceInstance = this;
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver lives exactly as long as the
        // service.
        unregisterReceiver(changeReceiver);
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public final void onTileRemoved() {
        super.onTileRemoved();
    }

    /**
     * An inner, non-static class, so it can write the outer tileState and call getQsTile on the
     * running service.
     */
    public final class PrivacyMomentChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger2.logError(LOG_TAG, "outgoing call broadcast, on receive error, params error!");
                return;
            }
            Tile qsTile = getQsTile();
            if (qsTile == null) {
                Logger2.logError(LOG_TAG, "tile is null, return");
                return;
            }
            if ("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE".equals(intent.getAction())) {
                Logger2.logInfo(LOG_TAG, "outgoing call broadcast!");
                // Only an extra value of 1 maps to active. A missing extra (default 0) or any
                // other value, for example 2, gives inactive.
                tileState = intent.getIntExtra("ACTION_PRIVACY_BONED_DATA", 0) == 1
                        ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
                qsTile.setState(tileState);

                // The label is reset on every change along with the state, then updateTile
                // publishes both.
                qsTile.setLabel(getString(R.string.privacymoment_title));
                qsTile.updateTile();
                Logger2.logInfo(LOG_TAG, "onReceive, after updateTile tilestate: " + qsTile.getState());
            }
        }
    }
}
