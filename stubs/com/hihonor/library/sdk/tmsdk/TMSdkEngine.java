/*
 * Stand-in for com.hihonor.library.sdk.tmsdk.TMSdkEngine (the vendor library's holder of the
 * third-party security SDK, which initialises it once per process). The SDK here is the stand-in
 * under tmsdk/, which needs no initialisation: it counts as initialised from the start.
 */
package com.hihonor.library.sdk.tmsdk;

public class TMSdkEngine {
    public static boolean getHasInit() {
        return true;
    }
}
