/*
 * Stand-in for com.hihonor.aipluginengine.vision.visionkit.common.EngineInfo (facts about a vision
 * engine: its version).
 */
package com.hihonor.aipluginengine.vision.visionkit.common;

public class EngineInfo {
    private int mVersion;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
