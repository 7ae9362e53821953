/*
 * Stand-in for com.hihonor.android.behaviorrecord.HnBehaviorRecordManager (the vendor's system
 * service that records app behaviour). The service does not run here: no query has data.
 */
package com.hihonor.android.behaviorrecord;

import android.os.Bundle;

public class HnBehaviorRecordManager {
    private static final HnBehaviorRecordManager INSTANCE = new HnBehaviorRecordManager();

    public static HnBehaviorRecordManager getInstance() {
        return INSTANCE;
    }

    public Bundle getSelsaTix(String method, Bundle args) {
        return null;
    }
}
