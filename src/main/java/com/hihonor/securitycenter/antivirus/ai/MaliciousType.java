package com.hihonor.securitycenter.antivirus.ai;

/**
 * Ordinals are stored as plain ints through setUserResp, so add new constants only at the end.
 * Reordering changes stored values.
 */
public enum MaliciousType {
    /**
     * secure type
     */
    TYPE_SECURE,

    /**
     * payment type
     */
    TYPE_PAYMENT,
    /**
     * expense type
     */
    TYPE_EXPENSE,

    /**
     * remote type
     */
    TYPE_REMOTE,

    /**
     * privacy type
     */
    TYPE_PRIVACY,

    /**
     * spread type
     */
    TYPE_SPREAD,

    /**
     * system type
     */
    TYPE_SYSTEM,

    /**
     * fraud type
     */
    TYPE_FRAUD,

    /**
     * rogue type
     */
    TYPE_ROGUE,
}
