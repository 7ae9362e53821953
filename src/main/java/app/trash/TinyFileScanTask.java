/*
 * Charge-strategy scan task that is switched off: isEnabled returns false, and it keeps a batch
 * size of 16 and a single size threshold of 1.
 */
package app.trash;

import android.content.Context;
import app.context2.SystemUtils;
import java.util.ArrayList;

/**
 * TinyFileScanTask
 *
 */

public final class TinyFileScanTask extends ChargeStrategy {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    public TinyFileScanTask(Context context) {
        super(context);
    }

    @Override
    public final int getBatchSize() {
        return 16;
    }


    @Override
    public final ArrayList<Long> getSizeThresholds() {
        return SystemUtils.arrayListOf(1L);
    }
}
