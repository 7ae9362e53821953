/*
 * ShowMethod selected when no health can be derived; it logs and returns -1 for any input.
 */
package com.hihonor.ralsano;

import android.util.Log;

public final class EvaluatingMethod implements BatteryHealthManager.ShowMethod {
    @Override
    public final int computeDobh(int evaluateDobh) {
        Log.i("BatteryHealthManager", "showMethodEvaluating");
        return -1;
    }
}
