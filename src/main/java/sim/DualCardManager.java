package sim;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;

/**
 * Reads which SIM cards are ready, as one card mode that tells the traffic notices which card may
 * get them. The primary card is the one in the default 4G slot.
 * <ul>
 * <li>-1: no telephony</li>
 * <li>0: single-SIM phone, card ready</li>
 * <li>1: single-SIM phone, no card ready</li>
 * <li>2: dual-SIM phone, only the primary card ready</li>
 * <li>3: dual-SIM phone, no card ready</li>
 * <li>4: dual-SIM phone, both cards ready</li>
 * <li>5: dual-SIM phone, only the secondary card ready</li>
 * </ul>
 */
public final class DualCardManager {
    /** SIM state 5 means the card is ready. */
    private static final int SIM_STATE_READY = 5;

    public static final class Holder {
        public static final DualCardManager INSTANCE = new DualCardManager();
    }

    public static final class CardInfo {
        public final int mode;

        public CardInfo(int mode) {
            this.mode = mode;
        }
    }

    public CardInfo getCardInfo() {
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.getDefault();
        if (telephonyManager == null) {
            return new CardInfo(-1);
        }
        if (!telephonyManager.isMultiSimEnabled()) {
            return new CardInfo(telephonyManager.getSimState(0) == SIM_STATE_READY ? 0 : 1);
        }
        // An unknown default 4G slot counts as slot 0.
        int primarySlot = HwTelephonyManager.getDefault().getDefault4GSlotId() == 1 ? 1 : 0;
        int secondarySlot = 1 - primarySlot;
        boolean primaryReady = telephonyManager.getSimState(primarySlot) == SIM_STATE_READY;
        boolean secondaryReady = telephonyManager.getSimState(secondarySlot) == SIM_STATE_READY;
        int mode;
        if (primaryReady) {
            mode = secondaryReady ? 4 : 2;
        } else {
            mode = secondaryReady ? 5 : 3;
        }
        return new CardInfo(mode);
    }
}
