package com.hihonor.systemmanager.comm.simcard;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.context2.SystemUtils;
import app.telephony.SubscriptionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SIM cards in the phone: one {@link HsmSubInfo} per active subscription, with its IMSI,
 * slot and operator name.
 */
public final class HsmSubscriptionManager {
    private static final String TAG = "HsmSubscriptionManager";

    private HsmSubscriptionManager() {
    }

    /**
     * One active subscription.
     */
    public static final class HsmSubInfo {
        private final int subId;
        private final int slotIndex;
        private final String imsi;
        private final CharSequence operatorName;

        public HsmSubInfo(int subId, int slotIndex, String imsi, CharSequence operatorName) {
            this.subId = subId;
            this.slotIndex = slotIndex;
            this.imsi = imsi;
            this.operatorName = operatorName;
        }

        public int getSubId() {
            return subId;
        }

        public int getSlotIndex() {
            return slotIndex;
        }

        public String getImsi() {
            return imsi;
        }

        public CharSequence getOperatorName() {
            return operatorName;
        }

        /**
         * Whether the subscription is enabled now (a disabled SIM keeps its slot but is not active).
         */
        public boolean isActive() {
            Context context = context();
            return context != null && SubscriptionManager.from(context).isActiveSubscriptionId(subId);
        }
    }

    private static Context context() {
        return SystemUtils.appContext;
    }

    /**
     * The active subscriptions as the system reports them; empty when there is none or they
     * can't be read.
     */
    public static List<SubscriptionInfo> getSubscriptionInfoList() {
        Context context = context();
        if (context == null) {
            return Collections.emptyList();
        }
        try {
            List<SubscriptionInfo> list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            return list == null ? Collections.<SubscriptionInfo>emptyList() : list;
        } catch (SecurityException e) {
            Log.e(TAG, "getSubscriptionInfoList: no permission");
            return Collections.emptyList();
        }
    }

    /**
     * Every active subscription, whether or not its IMSI can be read.
     */
    public static ArrayList<HsmSubInfo> getAllSubscriptionInfoList() {
        ArrayList<HsmSubInfo> result = new ArrayList<>();
        for (SubscriptionInfo info : getSubscriptionInfoList()) {
            int subId = info.getSubscriptionId();
            result.add(new HsmSubInfo(subId, info.getSimSlotIndex(), getImsi(subId), info.getCarrierName()));
        }
        return result;
    }

    /**
     * The active subscriptions that have an IMSI, ordered by slot.
     */
    public static ArrayList<HsmSubInfo> getSubInfoList() {
        ArrayList<HsmSubInfo> result = new ArrayList<>();
        for (HsmSubInfo info : getAllSubscriptionInfoList()) {
            if (!TextUtils.isEmpty(info.getImsi())) {
                result.add(info);
            }
        }
        Collections.sort(result, (a, b) -> Integer.compare(a.getSlotIndex(), b.getSlotIndex()));
        return result;
    }

    public static int getDefaultSubId() {
        return SubscriptionManager.getDefaultSubscriptionId();
    }

    private static TelephonyManager telephony(int subId) {
        Context context = context();
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && SubscriptionManager.isValidSubscriptionId(subId)) {
            manager = manager.createForSubscriptionId(subId);
        }
        return manager;
    }

    /**
     * The IMSI of the subscription, or null when it has none or it can't be read.
     */
    public static String getImsi(int subId) {
        TelephonyManager manager = telephony(subId);
        if (manager == null || !SubscriptionManager.isValidSubscriptionId(subId)) {
            return null;
        }
        try {
            return manager.getSubscriberId();
        } catch (SecurityException e) {
            Log.e(TAG, "getImsi: no permission");
            return null;
        }
    }

    /**
     * The line number of the subscription, or null when it is unknown.
     */
    public static String getPhoneNumber(int subId) {
        TelephonyManager manager = telephony(subId);
        if (manager == null || !SubscriptionManager.isValidSubscriptionId(subId)) {
            return null;
        }
        try {
            String number = manager.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            Log.e(TAG, "getPhoneNumber: no permission");
            return null;
        }
    }

    public static boolean hasSimCard() {
        return !getSubscriptionInfoList().isEmpty();
    }

    public static boolean isDualCardSupported() {
        return SubscriptionHelper.isDualCardSupported();
    }

    public static boolean isMultiSimEnabled() {
        return isDualCardSupported() && getSubInfoList().size() > 1;
    }
}
