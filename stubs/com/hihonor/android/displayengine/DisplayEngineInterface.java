/*
 * Stand-in for com.hihonor.android.displayengine.DisplayEngineInterface (the vendor's display-engine
 * hardware service: HDR, MEMC, ...). No such hardware here: no feature is supported (0).
 */
package com.hihonor.android.displayengine;

public class DisplayEngineInterface {
    public int getSupported(String feature) {
        return 0;
    }
}
