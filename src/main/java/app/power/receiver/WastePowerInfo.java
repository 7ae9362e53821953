package app.power.receiver;

import java.util.ArrayList;

/**
 * The apps the power service found draining power, with the reason type of each (same order).
 */
public final class WastePowerInfo {
    public final ArrayList<String> pkgList;
    public final ArrayList<Integer> typeList;

    public WastePowerInfo(ArrayList<String> pkgList, ArrayList<Integer> typeList) {
        this.pkgList = pkgList != null ? pkgList : new ArrayList<>();
        this.typeList = typeList != null ? typeList : new ArrayList<>();
    }
}
