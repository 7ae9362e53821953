/*
 * Stand-in for tmsdk.common.TMSDKContext (the third-party security SDK's global context). The SDK's
 * engines are not part of this build; this stand-in reports its own version and a passing
 * environment check.
 */
package tmsdk.common;

public class TMSDKContext {
    public static final String SDK_VERSION = "stand-in";

    /** Checks the SDK's environment; with no engine there is nothing to check (0, no error). */
    public static int commonCheck() {
        return 0;
    }

    public static String getSDKVersionInfo() {
        return SDK_VERSION;
    }
}
