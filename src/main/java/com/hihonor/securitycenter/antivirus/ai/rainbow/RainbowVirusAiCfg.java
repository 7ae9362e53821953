/*
 * Sets up a Rainbow config subscription for AI virus settings: config point, delivery broadcast
 * with its target, push type and permission, full file path and the caller's task reason.
 */
package com.hihonor.securitycenter.antivirus.ai.rainbow;

import rainbow.config.RainbowConfig;

public class RainbowVirusAiCfg extends RainbowConfig {
    public static final String BROADCAST_ACTION = "hihonor.intent.action.com.hihonor.systemmanager_antivirus_aivirus";
    private static final String CONFIG_POINT = "com.hihonor.systemmanager_antivirus_aivirus";
    private static final String MATCHERS = "";
    private static final String PERMISSION = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String PUSH_TYPE = "aivirus_aiConfig ";
    private static final String TARGET_PACKAGE = "com.hihonor.systemmanager";

    public RainbowVirusAiCfg(String taskReason) {
        // The literals repeat CONFIG_POINT, MATCHERS, TARGET_PACKAGE and PERMISSION, so editing
        // those constants alone changes nothing here.
        setConfigPoint("com.hihonor.systemmanager_antivirus_aivirus", "");
        setBroadcastInfo(BROADCAST_ACTION, "com.hihonor.systemmanager", PUSH_TYPE, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        setBroadcastUseFullFilePath();
        setTaskReason(taskReason);
    }
}
