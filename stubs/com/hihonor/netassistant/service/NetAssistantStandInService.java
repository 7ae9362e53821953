/*
 * Stand-in for the system's traffic service behind INetAssistantService (registered as
 * "com.hihonor.netassistant.service.netassistantservice"), which is not part of this build: an
 * in-process binder that a host or test registers under that name. It gives no data-use notices, so
 * it has none to forget; it keeps the unlock-screen notice switch and the cards' flow-correction
 * profiles, counts the usage days as the whole days of the current month before today, and sends no
 * SMS (there is no carrier here).
 */
package com.hihonor.netassistant.service;

import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NetAssistantStandInService extends INetAssistantService.Stub {
    public static final String SERVICE_NAME = "com.hihonor.netassistant.service.netassistantservice";
    private static final String TAG = "NetAssistantStandIn";

    private final List<Parcelable> mProfiles = new ArrayList<>();
    private boolean mUnlockScreenNotify;

    @Override
    public void clearMonthLimitPreference(String imsi) {
    }

    @Override
    public void clearMonthWarnPreference(String imsi) {
    }

    @Override
    public void clearDailyWarnPreference(String imsi) {
    }

    @Override
    public void sendAdjustSMS(String imsi) {
        Log.i(TAG, "no carrier to send the data-use query to");
    }

    @Override
    public int getNetworkUsageDays(String imsi) {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
    }

    @Override
    public synchronized void setUnlockScreenNotify(boolean notify) {
        mUnlockScreenNotify = notify;
    }

    @Override
    public synchronized void putSimProfileDes(Parcelable profile) {
        if (profile != null) {
            mProfiles.add(profile);
        }
    }
}
