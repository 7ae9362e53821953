/*
 * Switches NFC off while the shared NFC coil is busy with wireless charging (receive) or reverse
 * charging (transmit), and switches it back on when both have ended. delayInitNfcManager and
 * delayTryTurnoffNfc post work to the handler held by BrainNotifyManager. Battery-changed and
 * transmit-status intents are queued as PendingAction entries, and each run of TurnOffNfcRunnable
 * handles one of them in order. isNfcActive and isTxNfcActive record which side caused NFC to be
 * turned off, and lastBatStatus and isNfcSwitchedOn track progress. The "NfcStatus" system setting
 * is 1 while this code holds NFC off, so initNfcManager can turn NFC back on if that flag was left
 * behind.
 */
package com.hihonor.ralsano;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.android.nfc.NfcAdapterEx;

import java.util.LinkedList;

/**
 * Turns NFC off while the shared NFC coil is used for wireless charging or wireless reverse charging,
 * and restores it afterwards.
 */
public final class NfcManager {
    private static final String TAG = "NfcManager";

    /**
     * True when the "wireless_common_coil_nfc" power state contains "1"; while false,
     * initNfcManager and tryTurnoffNfc return before touching NFC.
     */
    public static boolean isCocoil = false;

    /**
     * Fetched again in initNfcManager and tryTurnoffNfc; switchNfcStatus does nothing while it is
     * null.
     */
    public static NfcAdapter nfcAdapter = null;

    /**
     * True while NFC is held off because of wireless receive charging; ownership can also be
     * handed over from the transmit side.
     */
    public boolean isNfcActive = false;

    /**
     * True while NFC is held off because of wireless reverse (transmit) charging; mirrors
     * isNfcActive.
     */
    public boolean isTxNfcActive = false;

    /**
     * Last wireless plug type recorded; only a change from BATTERY_PLUGGED_WIRELESS to another
     * value triggers the restore branch in tryTurnoffNfc.
     */
    public int lastBatStatus = 0;

    /**
     * Created eagerly, so the constructor's coil query runs when the class is first loaded.
     */
    public static NfcManager instance = new NfcManager();

    public Context context = null;

    /**
     * Once true, the decision to turn NFC off looks only at nfcAdapter.isEnabled(), and the saved
     * "NfcStatus" setting is no longer consulted.
     */
    public boolean isNfcSwitchedOn = false;

    public final InitNfcRunnable initNfcTask;

    public final TurnOffNfcRunnable turnOffNfcTask;

    /**
     * FIFO shared between callers and the handler thread, always accessed under lock; each post of
     * turnOffNfcTask consumes exactly one entry.
     */
    public LinkedList<PendingAction> pendingActions = new LinkedList<PendingAction>();

    public final Object lock = new Object();

    public NfcManager() {
        initNfcTask = new InitNfcRunnable();
        turnOffNfcTask = new TurnOffNfcRunnable();

        String coilResult = RalsaNoImpl.getInstance().getPowerState("wireless_common_coil_nfc");
        // Strips line breaks from the raw power-state text, so a reading such as "1\n" is compared
        // as "1".
        String coilType = coilResult.replaceAll("\\r?\\n", "");
        isCocoil = coilType.contains("1");

        Log.i(TAG, "Coil Type: " + coilType + ", isCocoil: " + isCocoil);
    }

    /**
     * get instance of NfcManager.
     *
     * @return object of NfcManager
     */
    public static NfcManager getInstance() {
        return instance;
    }

    /**
     * Returns true only when the setting equals 1; a missing setting is treated as 0, so the
     * result is false.
     */
    public static boolean isNfcStatusOn(Context context) {
        int defaultValue = 0;
        int status = defaultValue;
        try {
            status = Settings.System.getInt(context.getContentResolver(), "NfcStatus");
            Log.i(TAG, "1. get nfc status: " + status);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "2. get nfc status: " + status);
        }
        return status == 1;
    }

    public static void setNfcStatus(Context context, boolean isOpen) {
        Settings.System.putInt(context.getContentResolver(), "NfcStatus", isOpen ? 1 : 0);
    }

    /**
     * Class-level synchronization keeps enable and disable calls from overlapping; exceptions are
     * swallowed and the result is only logged.
     */
    public static synchronized void switchNfcStatus(boolean isOpen) {
        if (null == nfcAdapter) {
            return;
        }
        NfcAdapterEx nfcAdapterEx = NfcAdapterEx.getNfcAdapterEx(nfcAdapter);
        if (nfcAdapterEx == null) {
            Log.e(TAG, "switchNfcStatus failed, nfcAdapterEx is null.");
            return;
        }
        boolean result = false;
        try {
            if (isOpen) {
                result = NfcAdapterEx.enable(nfcAdapter);
                // Blocks the calling thread, normally the handler thread, and holds the class lock
                // for 3 s after enabling, so any other switch call waits.
                Thread.sleep(3000);
            } else {
                result = NfcAdapterEx.disable(nfcAdapter);
            }
        } catch (Exception e) {
            Log.e(TAG, "switchNfcStatus error.");
        }
        Log.i(TAG, "switchNfcStatus end, isOpen:" + isOpen + " result:" + result);
    }

    private final class InitNfcRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "mInitNfcManager is run");
            initNfcManager(context);
        }
    }

    public final class PendingAction {
        public Context context;

        public String action;

        public Intent intent;

        public PendingAction(Context context, String action, Intent intent) {
            this.context = context;
            this.action = action;
            this.intent = intent;
        }
    }

    private final class TurnOffNfcRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "mTryTurnoffNfc is run");
            PendingAction runAction;
            synchronized (lock) {
                // A run that finds the queue empty does nothing.
                runAction = pendingActions.size() == 0 ? null : pendingActions.removeFirst();
            }
            if (runAction != null) {
                tryTurnoffNfc(runAction.context, runAction.action, runAction.intent);
            }
        }
    }

    public final void delayInitNfcManager(Context context) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "delayInitNfcManager");
        Handler handler = BrainNotifyManager.instance.handler;
        if (handler == null) {
            Log.i(TAG, "delayInitNfcManager handle null");
            return;
        }
        // The context is stored for initNfcTask to read later, so a second call before the task
        // runs replaces it.
        this.context = context;
        // A delay of 0 still runs the task asynchronously on the handler's thread, after the
        // messages already queued there.
        handler.postDelayed(initNfcTask, 0);
    }

    public final void delayTryTurnoffNfc(Context context, Intent intent, String action) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "delayTryTurnoffNfc");
        Handler handler = BrainNotifyManager.instance.handler;
        if (handler == null) {
            Log.i(TAG, "delayInitNfcManager handle null");
            return;
        }

        // A null intent is dropped before anything is queued, so no task is posted and the queue
        // stays matched to the posts.
        if (intent == null) {
            return;
        }
        synchronized (lock) {
            pendingActions.addLast(new PendingAction(context, action, intent));
        }

        // The same Runnable is posted each time, and each post removes one PendingAction, so N
        // calls process N actions in arrival order.
        handler.postDelayed(turnOffNfcTask, 0);
    }

    /**
     * read the coil type, get the NFC adapter and turn NFC off if wireless charging is already running.
     *
     * @param context : Context
     */
    public final void initNfcManager(Context context) {
        if (context == null) {
            return;
        }
        String coilResult = RalsaNoImpl.getInstance().getPowerState("wireless_common_coil_nfc");
        String coilType = coilResult.replaceAll("\\r?\\n", "");
        isCocoil = coilType.contains("1");

        Log.i(TAG, "Coil Type: " + coilType + ", isCocoil: " + isCocoil);
        if (!isCocoil) {
            return;
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            Log.i(TAG, new StringBuilder().append("mNfcAdapter: ").append(nfcAdapter).toString());
            if (nfcAdapter == null) {
                Log.e(TAG, new StringBuilder().append("2-mNfcAdapter: ").append(nfcAdapter).toString());
                return;
            }
            boolean isOpen = isNfcStatusOn(context);
            // The flag says NFC was left off by this code and has not yet been handled in this
            // process, so NFC is turned back on and the flag is cleared.
            if (isOpen && !isNfcSwitchedOn) {
                switchNfcStatus(isOpen);
                setNfcStatus(context, false);
            }
            isNfcSwitchedOn = true;
            String wirelessOnline =
                RalsaNoImpl.getInstance().getPowerState("adaptor_type").replaceAll("\\r?\\n", "");
            Log.i(TAG, "1-wirelessOnline: " + wirelessOnline + ", isNfcActive: " + isNfcActive);
            // An adaptor type containing "11" is treated as wireless charging being online.
            // Because of short-circuit evaluation, the assignment records nfcAdapter.isEnabled()
            // only when wireless is online and NFC is not already held off.
            if (wirelessOnline.contains("11") && !isNfcActive && (isNfcActive = nfcAdapter.isEnabled())) {
                switchNfcStatus(false);
                setNfcStatus(context, true);
                // Recording wireless here lets a later non-wireless battery event restore NFC.
                lastBatStatus = BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
            Log.i(TAG, "2-wirelessOnline: " + wirelessOnline + ", isNfcActive: " + isNfcActive);
        } else {
            nfcAdapter = null;
            Log.e(TAG, new StringBuilder().append("1-mNfcAdapter: ").append(nfcAdapter).toString());
        }
    }

    /**
     * consume nfc event.
     *
     * @param context Context
     * @param action  action
     * @param intent  intent
     */
    private void tryTurnoffNfc(Context context, String action, Intent intent) {
        if (!isCocoil || context == null) {
            return;
        }
        boolean isNfcExist = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        if (!isNfcExist) {
            nfcAdapter = null;
            Log.e(TAG, "action: " + action + ", isNfcActive: " + isNfcActive + ", mIsNfcExist: "
                + isNfcExist);
            return;
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            Log.e(TAG,
                "action: " + action + ", isNfcActive: " + isNfcActive + ", mNfcAdapter = null ");
            return;
        }
        // Example with NFC on: a plug value of BATTERY_PLUGGED_WIRELESS (4) disables NFC, sets the
        // flag to 1 and sets lastBatStatus to 4; a later value of 0 re-enables NFC, clears the
        // flag and resets both fields.
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int batStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (batStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS && !isNfcActive) {
                Log.i(TAG, "action-1: " + action + ", isNfcActive: " + isNfcActive
                    + ", batStatus: " + batStatus);
                // Before the first switch, the saved flag also counts, because NFC may already
                // have been turned off by this code; after that, only the adapter's real state is
                // used.
                isNfcActive = isNfcSwitchedOn ? nfcAdapter.isEnabled()
                    : isNfcStatusOn(context) || nfcAdapter.isEnabled();
                if (isNfcActive) {
                    switchNfcStatus(false);
                    setNfcStatus(context, true);
                    lastBatStatus = BatteryManager.BATTERY_PLUGGED_WIRELESS;
                    isNfcSwitchedOn = true;
                } else if (isTxNfcActive) {
                    lastBatStatus = batStatus;
                    isNfcActive = true;
                    isTxNfcActive = false;
                }
            } else if (lastBatStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS
                && batStatus != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                Log.i(TAG, "action-2: " + action + ", isNfcActive: " + isNfcActive
                    + ", batStatus: " + batStatus);
                // Re-enables NFC only when receive was the sole holder; the argument is
                // isNfcActive, which is true here.
                if (isNfcActive && !isTxNfcActive) {
                    switchNfcStatus(isNfcActive);
                    setNfcStatus(context, false);
                    isNfcActive = false;
                } else if (isNfcActive && isTxNfcActive) {
                    isNfcActive = false;
                }
                lastBatStatus = batStatus;
            }
            Log.i(TAG,
                "action: " + action + ", isNfcActive: " + isNfcActive + ", batStatus: " + batStatus);
        } else if (action.equals("hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE")) {
            // 1 means transmit has started and 0 means it has stopped; any other value, including
            // -1 for a missing extra, only logs.
            int wirelessTxStatus = intent.getIntExtra("status", -1);
            if (wirelessTxStatus == 1 && !isTxNfcActive) {
                Log.i(TAG, "action-1: " + action + ", isTxNfcActive: " + isTxNfcActive
                    + ", wirelessTxStatus: " + wirelessTxStatus);
                isTxNfcActive = isNfcSwitchedOn ? nfcAdapter.isEnabled()
                    : isNfcStatusOn(context) || nfcAdapter.isEnabled();
                if (isTxNfcActive) {
                    switchNfcStatus(false);
                    setNfcStatus(context, true);
                    isNfcSwitchedOn = true;
                } else if (isNfcActive) {
                    isTxNfcActive = true;
                    isNfcActive = false;
                }
            } else if (wirelessTxStatus == 0) {
                Log.i(TAG, "action-2: " + action + ", isTxNfcActive: " + isTxNfcActive
                    + ", wirelessTxStatus: " + wirelessTxStatus);
                // Re-enables NFC only when transmit was the sole holder; otherwise the receive
                // side keeps NFC off.
                if (isTxNfcActive && !isNfcActive) {
                    switchNfcStatus(isTxNfcActive);
                    setNfcStatus(context, false);
                    isTxNfcActive = false;
                } else if (isTxNfcActive && isNfcActive) {
                    isTxNfcActive = false;
                }
            }
            Log.i(TAG, "action: " + action + ", isTxNfcActive: " + isTxNfcActive
                + ", wirelessTxStatus: " + wirelessTxStatus);
        }
    }
}
