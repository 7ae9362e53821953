package operator;

import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

/**
 * Carrier names of the SIM cards, by slot.
 */
public final class OperatorUtils {
    private OperatorUtils() {
    }

    /**
     * The carrier name of the subscription in slot, or "" when the slot holds none.
     */
    public static String getOperatorName(int slot) {
        for (HsmSubscriptionManager.HsmSubInfo info : HsmSubscriptionManager.getSubInfoList()) {
            if (info.getSlotIndex() == slot && info.getOperatorName() != null) {
                return info.getOperatorName().toString();
            }
        }
        return "";
    }
}
