/*
 * Stand-in for tmsdk.bg.module.flowcorrect.impl.provinceCity.CodeNameDbControl (the security SDK's
 * bundled database of provinces, cities, carriers and plan brands for traffic correction). That
 * database is not part of this build: every table is empty.
 */
package tmsdk.bg.module.flowcorrect.impl.provinceCity;

import java.util.ArrayList;
import java.util.List;

import tmsdk.bg.module.flowcorrect.CodeName;

public class CodeNameDbControl {
    public static List<CodeName> getCarries(int mode) {
        return new ArrayList<>();
    }

    public static List<CodeName> getAllProvinces(int mode) {
        return new ArrayList<>();
    }

    public static List<CodeName> getCities(int mode, int provinceCode) {
        return new ArrayList<>();
    }

    public static List<CodeName> getBrands(int mode, int carryCode) {
        return new ArrayList<>();
    }
}
