/*
 * Shared policy constants: a debug-logging flag copied once at class load, and the
 * content-provider URI of the policy table.
 */
package security;

import android.net.Uri;

import app.log.LogFlagReader;

public final class PolicyConstants {
    public static final boolean debugEnabled = LogFlagReader.hwLogEnabled;
    public static final Uri policyFileUri = Uri.parse("content://com.hihonor.systemmanager.rainbow.rainbowprovider/policyFileCloudTableV2");
}
