package com.hihonor.securitycentersdk;

/**
 * Common-module things
 *
 * @hide
 */
public final class R {
    private R() {
    }
}
