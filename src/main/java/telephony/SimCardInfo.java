/*
 * Holds one SIM card's number, slot, flag and ICC id; the copy constructor duplicates another
 * instance field by field, or gives null strings, slot 0 and false when passed null.
 */
package telephony;

public final class SimCardInfo {
    public String iccId = "";
    public String number;
    public int slot;
    public boolean symbol;

    public SimCardInfo(String number, int slot, boolean symbol) {
        this.number = number;
        this.slot = slot;
        this.symbol = symbol;
    }

    public SimCardInfo(SimCardInfo simCardInfo) {
        String iccId = null;
        this.number = simCardInfo != null ? simCardInfo.number : null;
        if (simCardInfo != null) {
            iccId = simCardInfo.iccId;
        }
        this.iccId = iccId;
        this.slot = simCardInfo != null ? simCardInfo.slot : 0;
        this.symbol = simCardInfo != null ? simCardInfo.symbol : false;
    }

}
