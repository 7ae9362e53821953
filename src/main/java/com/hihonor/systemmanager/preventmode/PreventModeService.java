package com.hihonor.systemmanager.preventmode;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

import app.log.HwLog2;
import contacts.FaceViewLayoutListener;
import settings.PreventSettingsObserver;
import util.CursorUtils;

/**
 * Runs while do-not-disturb is on: keeps the allow-list names in step with the phone book and
 * answers whether a number is held back (IHoldPreventService). It stops itself when
 * do-not-disturb is off or turns off.
 */
public final class PreventModeService extends Service {
    private static final String TAG = "PreventModeService";

    private PreventModeContactObserver contactObserver;

    /** Stops the service once do-not-disturb is turned off. */
    private final ContentObserver zenModeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (PreventSettingsObserver.ZenModeChecker.getAuthState(PreventModeService.this) == Settings.Global.ZEN_MODE_OFF) {
                stopSelf();
            }
        }
    };

    private final IHoldPreventService.Stub binder = new IHoldPreventService.Stub() {
        @Override
        public boolean isPrevent(String number, boolean flag) {
            return isHeldBack(number);
        }

        @Override
        public String[] queryAllWhiteListPhoneNo() {
            ArrayList<String> numbers = queryNumbers();
            return numbers.toArray(new String[0]);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        contactObserver = new PreventModeContactObserver(this);
        FaceViewLayoutListener.getInstance(this).registerObserver(contactObserver);
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("zen_mode"), false, zenModeObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PreventSettingsObserver.ZenModeChecker.getAuthState(this) == Settings.Global.ZEN_MODE_OFF) {
            HwLog2.infoLog(TAG, "do-not-disturb is off, stop");
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(zenModeObserver);
        if (contactObserver != null) {
            FaceViewLayoutListener.getInstance(this).unregisterObserver(contactObserver);
        }
        super.onDestroy();
    }

    /**
     * Do-not-disturb holds back every number, except those on the allow-list in priority mode.
     */
    private boolean isHeldBack(String number) {
        int mode = PreventSettingsObserver.ZenModeChecker.getAuthState(this);
        if (mode == Settings.Global.ZEN_MODE_OFF) {
            return false;
        }
        if (mode != Settings.Global.ZEN_MODE_IMPORTANT_INTERRUPTIONS || number == null) {
            return true;
        }
        for (String allowed : queryNumbers()) {
            if (PhoneNumberUtils.compare(allowed, number)) {
                return false;
            }
        }
        return true;
    }

    private ArrayList<String> queryNumbers() {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor cursor = new PreventDbHelper(this).queryWhiteList();
        if (cursor == null) {
            return numbers;
        }
        try {
            int column = cursor.getColumnIndex("Phone_number");
            while (cursor.moveToNext()) {
                String number = cursor.getString(column);
                if (number != null) {
                    numbers.add(number);
                }
            }
        } finally {
            CursorUtils.closeFinally(cursor, null);
        }
        return numbers;
    }
}
