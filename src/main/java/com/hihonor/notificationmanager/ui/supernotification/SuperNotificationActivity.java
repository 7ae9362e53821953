/*
 * The entry activity for super notification settings. onCreate leaves at once when the feature is
 * unsupported, sends the user to a Settings welcome page unless an agreement flag is set and an
 * account exists, and otherwise records the main switch state and creates an empty app list.
 * onPause compares the current main switch and per-app states against that record on HsmExecutor
 * and sends stat events 7045 and 7046 for any difference. onDestroy unregisters the switch
 * property observer held by the shared SuperNotificationUtils instance, but only while that
 * instance is marked as listening.
 */
package com.hihonor.notificationmanager.ui.supernotification;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManagerClient;

import app.notification2.SuperNotificationInfo;
import app.concurrent.HsmExecutor;
import app.notification.ui2.SuperNotificationFragment;
import app.log.HwLog2;
import app.applist.SuperNotificationUtils;
import app.stat.StatParams;
import stat.client.NorleLor;

import java.util.ArrayList;

public class SuperNotificationActivity extends SuperNotificationBaseActivity {
    /**
     * Read as SuperNotificationInfo entries in onPause; it is assigned only on the normal onCreate
     * path and starts empty.
     */
    public ArrayList appInfos;
    /**
     * The main switch state at creation, used in onPause as the baseline for reporting a change.
     */
    public boolean switchEnabled = false;

    @Override
    public final SuperNotificationFragment createFragment() {
        return new SuperNotificationFragment();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The saved bundle is not passed on to the base activity.
        super.onCreate(null);
        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
        if (!superNotificationUtils.supported) {
            HwLog2.warnLog("SuperNotificationActivity", "not support");
            finish();
            return;
        }
        // The welcome page in Settings is shown until the user has agreed and has an account signed in.
        ContentResolver contentResolver = getContentResolver();
        boolean needWelcome = true;
        if (Settings.System.getInt(contentResolver, "super_device_agree_state", 0) == 1) {
            Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.hihonor.id");
            // For example, agree state 1 with one account gives needWelcome false; any agree state
            // other than 1 keeps it true without checking accounts.
            needWelcome = accounts == null || accounts.length <= 0;
        }
        if (needWelcome) {
            HwLog2.infoLog("SuperNotificationActivity", "start settings welcome activity");
            Intent intent = new Intent("android.settings.SUPER_DEVICE_SETTINGS");
            // The intent is limited to the Settings package; a missing activity is only logged,
            // and the activity finishes in both cases.
            intent.setPackage("com.android.settings");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                HwLog2.warnLog("SuperNotificationActivity", "get ActivityNotFoundException");
            }
            finish();
        } else {
            // Only status 2 counts as switched on.
            this.switchEnabled = 2 == superNotificationUtils.getSuperNotificationMainSwitchStatus();
            this.appInfos = new ArrayList();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
        // listening is cleared only after a successful unregister, so a missing device or an
        // exception leaves it true.
        if (superNotificationUtils.supported && superNotificationUtils.listening) {
            try {
                DeviceManagerClient deviceManagerClient = superNotificationUtils.deviceManager;
                if (deviceManagerClient != null && deviceManagerClient.isBrainConnected()) {
                    Device device = superNotificationUtils.deviceManager.getDevice();
                    if (device != null) {
                        device.unregisterDevicePropertyObserver("superNotification", "switch", superNotificationUtils.propertyListener);
                        HwLog2.infoLog("SuperNotificationUtils", "unregister success");
                        superNotificationUtils.listening = false;
                        return;
                    }
                    HwLog2.warnLog("SuperNotificationUtils", "localDevice is null");
                    return;
                }
                HwLog2.warnLog("SuperNotificationUtils", "unRegisterDevicePropertyObserver: mDeviceManager is not usable");
            } catch (DeviceException unused) {
                HwLog2.errorLog("SuperNotificationUtils", "unRegisterDevicePropertyObserver: DeviceException");
            }
        } else {
            HwLog2.infoLog("SuperNotificationUtils", "not support or not Registered");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!SuperNotificationUtils.InstanceHolder.instance.supported) {
            HwLog2.warnLog("SuperNotificationActivity", "not support");
        } else {
            // The status reads and stat reporting run on HsmExecutor instead of in onPause itself.
            HsmExecutor.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    boolean changed;
                    int op;
                    boolean mainSwitchOn;
                    if (2 == SuperNotificationUtils.InstanceHolder.instance.getSuperNotificationMainSwitchStatus()) {
                        mainSwitchOn = true;
                    } else {
                        mainSwitchOn = false;
                    }
                    // For example, a baseline of false and a current status of 2 sends event 7045
                    // with OP "1"; if the state is unchanged, nothing is sent.
                    if (mainSwitchOn != SuperNotificationActivity.this.switchEnabled) {
                        String[] statParams = new String[2];
                        statParams[0] = "OP";
                        if (mainSwitchOn) {
                            op = 1;
                        } else {
                            op = 0;
                        }
                        statParams[1] = String.valueOf(op);
                        NorleLor.statEventValues(7045, StatParams.constructParams(statParams));
                    }
                    for (SuperNotificationInfo superNotificationInfo : (ArrayList<SuperNotificationInfo>) SuperNotificationActivity.this.appInfos) {
                        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
                        if (!superNotificationUtils.supported) {
                            HwLog2.warnLog("SuperNotificationUtils", "not support");
                            changed = false;
                        } else {
                            boolean enabled = superNotificationInfo.enabled;
                            String packageName = superNotificationInfo.packageName;
                            // For example, an app whose enabled flag is true while getAppSuper
                            // returns 0 counts as changed.
                            changed = enabled != (superNotificationUtils.getAppSuper(superNotificationInfo.uid, packageName) == 1);
                        }
                        if (changed) {
                            String[] statParams = new String[4];
                            statParams[0] = "OP";
                            // OP holds the opposite of the entry's enabled flag: enabled true
                            // sends "0" and false sends "1".
                            statParams[1] = superNotificationInfo.enabled ? "0" : "1";
                            statParams[2] = "PKG";
                            statParams[3] = superNotificationInfo.packageName;
                            NorleLor.statEventValues(7046, StatParams.constructParams(statParams));
                        }
                    }
                }
            });
        }
    }

    /**
     * The base onCreate calls this hook; this screen has no extra views to set up.
     */
    @Override
    public final void initViews() {
    }
}
