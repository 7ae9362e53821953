/*
 * Shared int codes for the antivirus engine: scan modes, capability flags, scan result types and
 * virus-library update kinds.
 */
package com.hihonor.antivirus;

public class AntivirusConfig {
    /**
     * The SCAN_, SUPPORT_SCAN_ and UPDATE_TYPE_ values are the single bits 2 and 4, so two of them
     * can be ORed together without overlap.
     */
    public static final int SCAN_CLOUD = 4;
    public static final int SCAN_LOCAL = 2;
    public static final int SUPPORT_SCAN_CLOUD = 4;
    public static final int SUPPORT_SCAN_LOCAL = 2;
    public static final int TYPE_ADVERTISE = 307;
    public static final int TYPE_ADVERTISE_CN = 309;
    public static final int TYPE_AD_BLOCK = 306;
    public static final int TYPE_AI_VIRUS = 401;
    public static final int TYPE_AVL_RISK = 313;
    public static final int TYPE_BEHAVIOR_RISK = 314;
    public static final int TYPE_CLOUD_SCAN_NO_RESULT = 311;
    public static final int TYPE_FRAUD = 323;
    public static final int TYPE_NOT_OFFICIAL = 304;
    public static final int TYPE_OK = 301;
    public static final int TYPE_RISK = 303;
    public static final int TYPE_RISKPERM = 308;
    public static final int TYPE_UNKNOWN = 302;
    public static final int TYPE_VIRUS = 305;
    public static final int UPDATE_TYPE_FULL = 2;
    public static final int UPDATE_TYPE_INCREMENTAL = 4;
}
