/*
 * Stand-in for com.hihonor.android.threatdetection.ThreatDetectionManager (the vendor's system
 * threat-detection service, reached by the app by reflection). The service is not part of this
 * build: it keeps the last detection settings the app hands it.
 */
package com.hihonor.android.threatdetection;

import android.os.Bundle;

public class ThreatDetectionManager {
    private static final ThreatDetectionManager INSTANCE = new ThreatDetectionManager();

    private Bundle mInfo;

    public static ThreatDetectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setThreatDetectionInfo(Bundle info) {
        mInfo = info == null ? null : new Bundle(info);
    }
}
