/*
 * Stand-in for tmsdk.bg.module.flowcorrect.ProvinceCityCarries (the security SDK's province and city
 * lookup): reads the SDK's carrier tables.
 */
package tmsdk.bg.module.flowcorrect;

import java.util.List;

import tmsdk.bg.module.flowcorrect.impl.provinceCity.CodeNameDbControl;

public class ProvinceCityCarries {
    private static final int DB_MODE = 0;

    public List<CodeName> getAllProvinces() {
        return CodeNameDbControl.getAllProvinces(DB_MODE);
    }

    public List<CodeName> getCities(int provinceCode) {
        return CodeNameDbControl.getCities(DB_MODE, provinceCode);
    }
}
