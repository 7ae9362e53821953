/*
 * Keeps two SIM records plus used and default type codes, both -1 when unset, and returns a copy
 * of the SIM card in use.
 */
package telephony;

import app.log.HwLog2;

public final class SimCardSelector {
    public SimCardInfo sim1;
    public SimCardInfo sim2;
    public int usedSimType = -1;
    public int defaultSimType = -1;

    /**
     * Returns null when usedSimType is -1. Type 1 always returns a copy of sim1, so a null sim1
     * yields an all-default copy. Any other type returns a copy of sim1 if its symbol flag is set,
     * else of sim2 if its flag is set, else null.
     */
    public final SimCardInfo getUsedSimCard() {
        HwLog2.debugObjects("PhoneSimCardInfo", "get data used sim card, its type is :", Integer.valueOf(this.usedSimType));
        if (this.usedSimType == -1) {
            return null;
        }
        SimCardInfo simCardInfo;
        if (this.usedSimType == 1) {
            return new SimCardInfo(this.sim1);
        }
        if (this.sim1 != null) {
            simCardInfo = this.sim1.symbol ? new SimCardInfo(this.sim1) : null;
            if (simCardInfo != null) {
                return simCardInfo;
            }
        }
        if (this.sim2 != null) {
            simCardInfo = this.sim2.symbol ? new SimCardInfo(this.sim2) : null;
            if (simCardInfo != null) {
                return simCardInfo;
            }
        }
        return null;
    }
}
