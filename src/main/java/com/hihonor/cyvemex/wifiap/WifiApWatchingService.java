/*
 * Counts the mobile bytes used since the hotspot came on and stops Wi-Fi tethering once they reach
 * the configured limit. The telephony callbacks and settings observer registered in onCreate only
 * post message codes through sendStatsMessage. All counting runs in handleStatsMessage on one
 * HandlerThread, so the shown code updates the counters only on that thread. MSG_INIT sets the
 * start count and the limit, and later messages measure against them. The service stops itself
 * once the hotspot is no longer running or the limit is reached.
 */
package com.hihonor.cyvemex.wifiap;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.log.HwLog2;

/**
 * Watches the mobile data that the Wi-Fi hotspot uses while it is on, and turns the hotspot off
 * when the hotspot data limit (Settings.System "wifi_ap_traffic_limit", bytes; unset or negative
 * means no limit) is used up. Started by {@link WifiApStateReceiver} when tethering succeeds.
 */
public final class WifiApWatchingService extends Service {
    private static final String TAG = "WifiApWatchingService";
    private static final String ACTION_START_WATCHING = "com.hihonor.cyvemex.wifiap_startwatching";
    private static final String KEY_LIMIT = "wifi_ap_traffic_limit";

    private static final int MSG_INIT = 0;
    private static final int MSG_DATA_ACTIVITY = 1;
    private static final int MSG_LIMIT_REACHED = 2;
    private static final int MSG_SETTINGS_CHANGED = 3;

    public volatile boolean mIsDataConnected;
    public volatile int mNetworkClass;
    /**
     * When fewer bytes than this remain, a recheck is scheduled after one second. The value comes
     * from WifiApStatsHelper.
     */
    public volatile long mUpdateThreshold = WifiApStatsHelper.getSizeLimit(0);
    public volatile boolean mIsDataActivityChanged;
    public volatile int mLastDataActivity;
    public volatile boolean mIsStatsUpdating;
    public Handler mHandler;
    public long mStartSize;
    /**
     * Stays -1, meaning no limit, until MSG_INIT or MSG_SETTINGS_CHANGED reads the setting.
     */
    public long mLimitSize = -1L;
    public long mRemainSize;

    /**
     * mLastSize and mLastTime hold the byte count and time of the previous update. They give the
     * amount used and the speed over each interval.
     */
    private long mLastSize;
    private long mLastTime;
    private HandlerThread mThread;
    private DataStateListener mDataStateListener;
    private SettingsChangeObserver mSettingsObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this::handleStatsMessage);
        mDataStateListener = new DataStateListener(this);
        TelephonyManager telephony = getSystemService(TelephonyManager.class);
        if (telephony != null) {
            telephony.listen(mDataStateListener,
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
        }
        mSettingsObserver = new SettingsChangeObserver(this);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(KEY_LIMIT), false, mSettingsObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the start action begins a new count; other intents leave the current count as it
        // is. START_NOT_STICKY means the system does not recreate the service after killing it
        // unless it is started again.
        if (intent != null && ACTION_START_WATCHING.equals(intent.getAction())) {
            sendStatsMessage(MSG_INIT);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        TelephonyManager telephony = getSystemService(TelephonyManager.class);
        if (telephony != null) {
            telephony.listen(mDataStateListener, PhoneStateListener.LISTEN_NONE);
        }
        getContentResolver().unregisterContentObserver(mSettingsObserver);
        // Cleared before the thread quits, so sendStatsMessage drops any later callbacks'
        // messages.
        mHandler = null;
        mThread.quitSafely();
        HwLog2.infoLazy(TAG, new DestroyLogSupplier());
        super.onDestroy();
    }

    /**
     * Queues work on the service's thread: 0 starts counting, 1 follows data activity, 2 a
     * reached network alert and 3 a changed limit.
     */
    public final void sendStatsMessage(int what) {
        // Read once into a local, because onDestroy may clear the field between the check and the
        // send.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private boolean handleStatsMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                initStatsInfo();
                break;
            case MSG_DATA_ACTIVITY:
                if (shouldUpdateStats()) {
                    updateStats();
                }
                break;
            case MSG_LIMIT_REACHED:
                updateStats();
                break;
            case MSG_SETTINGS_CHANGED:
                mLimitSize = readLimit(getContentResolver());
                updateStats();
                break;
            default:
                // Unknown codes return false and are left to the handler's own handling.
                return false;
        }
        return true;
    }

    private static long readLimit(ContentResolver resolver) {
        // Returns -1 when the setting is absent, and the rest of the code treats that as no limit.
        return Settings.System.getLong(resolver, KEY_LIMIT, -1L);
    }

    private static long mobileBytes() {
        long rx = TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getMobileTxBytes();
        // TrafficStats returns a negative value when a count is unsupported, so each part is
        // clamped to zero. Only differences from mStartSize are used.
        return Math.max(rx, 0L) + Math.max(tx, 0L);
    }

    private void initStatsInfo() {
        long startTime = SystemClock.elapsedRealtime();
        mStartSize = mobileBytes();
        mLimitSize = readLimit(getContentResolver());
        // The count restarts at zero bytes used, and the remaining amount starts at the whole
        // limit.
        mLastSize = 0L;
        mLastTime = startTime;
        mRemainSize = mLimitSize;
        HwLog2.infoLazy(TAG, new StartLogSupplier(0, startTime, this));
    }

    private boolean shouldUpdateStats() {
        HwLog2.infoLazy(TAG, new StateLogSupplier(this, 1));
        HwLog2.infoLazy(TAG, new StateLogSupplier(this, 2));
        // Read and cleared, so one activity change leads to at most one update, and only while
        // mobile data is connected.
        boolean changed = mIsDataActivityChanged;
        mIsDataActivityChanged = false;
        return changed && mIsDataConnected;
    }

    private void updateStats() {
        if (!WifiApStatsHelper.InstanceHolder.INSTANCE.isRunning()) {
            HwLog2.infoLog(TAG, "updateStats: Wifi ap is not running, stop watching.");
            stopSelf();
            return;
        }
        mIsStatsUpdating = true;
        long now = SystemClock.elapsedRealtime();
        // Example: start 5,000,000 bytes, now 5,600,000, previous update at 200,000 and 2,000 ms
        // ago. Then statsSize is 600,000, elapsedSize is 400,000 and speed is 200 bytes per ms.
        long statsSize = mobileBytes() - mStartSize;
        long elapsedSize = statsSize - mLastSize;
        long elapsedMills = now - mLastTime;
        long speed = elapsedMills > 0 ? elapsedSize / elapsedMills : 0L;
        mLastSize = statsSize;
        mLastTime = now;
        // A negative limit makes the remainder Long.MAX_VALUE, so neither branch below fires. With
        // a limit of 500,000 and 600,000 used, the remainder is -100,000 and tethering stops.
        mRemainSize = mLimitSize < 0 ? Long.MAX_VALUE : mLimitSize - statsSize;
        HwLog2.infoLazy(TAG, new StatsLogSupplier(this, statsSize, elapsedSize, elapsedMills, speed));
        if (mLimitSize >= 0 && mRemainSize <= 0) {
            HwLog2.infoLazy(TAG, new StateLogSupplier(this, 0));
            ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
            if (connectivity != null) {
                connectivity.stopTethering(ConnectivityManager.TETHERING_WIFI);
            }
            // Marked as not running, so a queued update that still arrives stops the service at
            // the first check.
            WifiApStatsHelper.InstanceHolder.INSTANCE.setRunning(false);
            mIsStatsUpdating = false;
            stopSelf();
            return;
        }
        // Near the limit the usage is checked again after a second, whatever the data activity.
        Handler handler = mHandler;
        if (mLimitSize >= 0 && mRemainSize < mUpdateThreshold && handler != null) {
            handler.sendEmptyMessageDelayed(MSG_LIMIT_REACHED, 1000L);
        }
        mIsStatsUpdating = false;
    }
}
