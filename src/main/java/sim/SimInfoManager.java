package sim;

import android.text.TextUtils;

import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

/**
 * Looks up the SIM cards by slot: the IMSI in a slot, the slot of an IMSI, and whether the phone
 * takes two cards.
 */
public final class SimInfoManager {
    public static final Companion Companion = new Companion();

    private static final SimInfoManager INSTANCE = new SimInfoManager();

    private SimInfoManager() {
    }

    /**
     * Kept for the callers that reach the shared instance first.
     */
    public static final class Companion {
        public SimInfoManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The IMSI of the card in the slot, or null when the slot is empty.
     */
    public static String getImsi(int slot) {
        for (HsmSubscriptionManager.HsmSubInfo info : HsmSubscriptionManager.getAllSubscriptionInfoList()) {
            if (info.getSlotIndex() == slot) {
                return info.getImsi();
            }
        }
        return null;
    }

    /**
     * The slot of the card with this IMSI, or -1 when no card has it.
     */
    public static int getSlotIndex(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return -1;
        }
        for (HsmSubscriptionManager.HsmSubInfo info : HsmSubscriptionManager.getAllSubscriptionInfoList()) {
            if (imsi.equals(info.getImsi())) {
                return info.getSlotIndex();
            }
        }
        return -1;
    }

    public static boolean isDualSimEnabled() {
        return HsmSubscriptionManager.isDualCardSupported();
    }
}
